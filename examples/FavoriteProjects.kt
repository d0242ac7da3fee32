/*
 * Decodes the settings with SelfSettings.parser and applies markProjectFavorite. It then prints
 * the sorted favourites and the diskWriter encoding.
 */
package example

import com.jetbrains.toolbox.datamodel.SelfSettings
import java.io.File

/**
 * Reads a settings file, marks a project favourite, and prints the favourites and the settings
 * as they would be written to disk.
 *
 * Arguments: the settings JSON file, then the project's path.
 */
fun main(args: Array<String>) {
    // Throws when fewer than two arguments are given; any arguments after the second are ignored.
    val (settingsFile, projectPath) = args
    val settings = SelfSettings.parser.decodeFromString(SelfSettings.serializer(), File(settingsFile).readText())
        .markProjectFavorite(projectPath, true)

    println("Favourite projects: ${settings.favoriteProjects.sorted().joinToString()}")
    println(SelfSettings.diskWriter.encodeToString(SelfSettings.serializer(), settings))
}
