package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import java.io.File

/**
 * Pairs a feed item with a directory; implementers supply both values.
 */
interface LiteLocalFeedItem {
    val feedItem: RemoteFeedItem
    val applicationDir: File
}
