/*
 * Holds one project's details plus two mutable lists: the items it can be opened with and its
 * version-control records. When the same project appears twice, merge folds the other entry's open
 * items into this one. deepCopy gives the copy its own lists, since a plain data-class copy would
 * share them. The companion comparator orders a feed with favorites first, sorted by name, then
 * the rest newest first.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.ApplicationIdAndChannel
import com.jetbrains.toolbox.datamodel.OpenItem
import com.jetbrains.toolbox.datamodel.ProjectType
import com.jetbrains.toolbox.datamodel.Theme
import com.jetbrains.toolbox.datamodel.VcsInfo
import kotlinx.coroutines.runBlocking
import java.time.Instant

data class Project(
	val name: String,
	val fullPath: String,
	val displayPath: String,
	val lastModified: Instant,
	val type: ProjectType,
	val lightIconUrl: String = "",
	val darkIconUrl: String = "",
	private val openItems: MutableList<OpenItem> = mutableListOf(),
	private val vcsInfo: MutableList<VcsInfo> = mutableListOf(),
	var defaultOpenItemKey: ApplicationIdAndChannel = ApplicationIdAndChannel.empty,
	var favorite: Boolean = false,
	val isRemote: Boolean = type !== ProjectType.Local
) {
	/**
	 * Falls back to the other theme's icon if the preferred one is empty; for example, Dark with
	 * only a light URL set returns the light URL, and the result is empty when neither is set.
	 */
	fun getIconUrl(theme: Theme): String = when {
		theme === Theme.Light && lightIconUrl.isNotEmpty() -> lightIconUrl
		theme === Theme.Dark && darkIconUrl.isNotEmpty() -> darkIconUrl
		lightIconUrl.isNotEmpty() -> lightIconUrl
		darkIconUrl.isNotEmpty() -> darkIconUrl
		else -> ""
	}

	fun merge(other: Project) {
		for (openItem in other.openItems) {
			appendOpenItem(openItem)
		}
		// Once any item is installed, drop the ones that are not
		if (openItems.any { it.installed }) {
			openItems.removeIf { openItem -> !openItem.installed }
		}
	}

	fun sortOpenItems() {
		openItems.sort()
	}

	fun appendOpenItem(item: OpenItem) {
		// Duplicates are detected through OpenItem equality and skipped.
		if (!openItems.contains(item)) {
			openItems.add(item)
		}
	}

	fun removeOpenItems() {
		openItems.clear()
	}

	/**
	 * Returns the internal list itself, so callers see later changes to it.
	 */
	fun openItems(): List<OpenItem> = openItems

	fun hasVcs(): Boolean = vcsInfo.isNotEmpty()

	fun addVcsItem(info: VcsInfo) {
		// Replaces any record with the same remote URL; runBlocking holds the calling thread while
		// the URLs are read.
		vcsInfo.removeIf { runBlocking { it.getRemoteUrl() == info.getRemoteUrl() } }
		vcsInfo.add(info)
	}

	fun getVcsInfo(): List<VcsInfo> = vcsInfo

	fun deepCopy(): Project = copy(
		openItems = openItems.toMutableList(),
		vcsInfo = vcsInfo.toMutableList()
	)

	companion object {
		val feedComparator: Comparator<Project> = Comparator { a, b ->
			compareForFeed(
				a,
				b
			)
		}

		// Compares b to a so the later instant sorts first, with equal times ordered by name.
		fun compareByTime(a: Project, b: Project): Int = if (a.lastModified == b.lastModified)
			compareLexical(
				a,
				b
			) else b.lastModified.compareTo(a.lastModified)

		private fun compareLexical(a: Project, b: Project): Int = a.name.compareTo(b.name)

		private fun compareForFeed(a: Project, b: Project): Int {
			// Two favorites are ordered by name alone, ignoring time.
			if (a.favorite && b.favorite) return compareLexical(a, b)
			else if (a.favorite && !b.favorite) return -1
			else if (!a.favorite && b.favorite) return 1
			else return compareByTime(a, b)
		}
	}

}
