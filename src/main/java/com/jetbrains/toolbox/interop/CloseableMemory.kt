package com.jetbrains.toolbox.interop

import com.sun.jna.Memory
import java.io.Closeable

/** Native memory that is freed when closed. */
class CloseableMemory(size: Long) : Memory(size), Closeable
