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
	private val openItems: MutableList<OpenItem> = mutableListOf<OpenItem>(),
	private val vcsInfo: MutableList<VcsInfo> = mutableListOf<VcsInfo>(),
	var defaultOpenItemKey: ApplicationIdAndChannel = ApplicationIdAndChannel.Companion.empty,
	var favorite: Boolean = false,
	val isRemote: Boolean = type !== ProjectType.Local
) {
	fun getIconUrl(theme: Theme): String = when {
		theme === Theme.Light && lightIconUrl.length > 0 -> lightIconUrl
		theme === Theme.Dark && darkIconUrl.length > 0 -> darkIconUrl
		lightIconUrl.length > 0 -> lightIconUrl
		darkIconUrl.length > 0 -> darkIconUrl
		else -> ""
	}

	fun merge(other: Project) {
		for (openItem in other.openItems) {
			this.appendOpenItem(openItem)
		}
		// Once any item is installed, drop the ones that are not
		if (this.openItems.any { it.installed }) {
			this.openItems.removeIf { openItem -> openItem.installed == false }
		}
	}

	fun sortOpenItems() {
		this.openItems.sort()
	}

	fun appendOpenItem(item: OpenItem) {
		if (!this.openItems.contains(item)) {
			this.openItems.add(item)
		}
	}

	fun removeOpenItems() {
		this.openItems.clear()
	}

	fun openItems(): List<OpenItem> = this.openItems

	fun hasVcs(): Boolean = this.vcsInfo.isNotEmpty()

	fun addVcsItem(info: VcsInfo) {
		this.vcsInfo.removeIf { runBlocking { it.getRemoteUrl() == info.getRemoteUrl() } }
		this.vcsInfo.add(info)
	}

	fun getVcsInfo(): List<VcsInfo> = this.vcsInfo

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

		fun compareByTime(a: Project, b: Project): Int = if (a.lastModified == b.lastModified)
			compareLexical(
				a,
				b
			) else b.lastModified.compareTo(a.lastModified)

		private fun compareLexical(a: Project, b: Project): Int = a.name.compareTo(b.name)

		private fun compareForFeed(a: Project, b: Project): Int {
			if (a.favorite && b.favorite) return compareLexical(a, b)
			else if (a.favorite && !b.favorite) return -1
			else if (!a.favorite && b.favorite) return 1
			else return compareByTime(a, b)
		}
	}

}
