package com.almenix.tv.data.models

data class StorageInfo(
    val path: String,
    val label: String,
    val totalBytes: Long,
    val freeBytes: Long,
    val isExternal: Boolean
)
