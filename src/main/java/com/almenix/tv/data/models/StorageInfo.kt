package com.almenix.tv.data.models

/** A place recordings can be stored, with its volume's size and free space. */
data class StorageInfo(
    val path: String,
    val label: String,
    val totalBytes: Long,
    val freeBytes: Long,
    val isExternal: Boolean
)
