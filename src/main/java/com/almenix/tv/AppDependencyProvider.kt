/*
 * Acts as a lazy Coil cache supplier: each invoke() builds a fresh cache, sized at a tenth of
 * available memory or 30 shl 20 = 31,457,280 bytes, then casts it unchecked to T.
 */
package com.almenix.tv

import coil.disk.DiskCache
import coil.memory.MemoryCache

/** Builds the image loader's memory cache (selector 0) or disk cache (otherwise). */
class AppDependencyProvider<T>(
	private val app: TvProApp,
	private val selector: Int,
)  : () -> T {

	@Suppress("UNCHECKED_CAST")
	override fun invoke(): T {
		return when (selector) {
			0 -> app.let { app ->
				MemoryCache.Builder(app).maxSizePercent(0.1).build()
			}
			else -> app.let { app ->
				DiskCache.Builder()
					.directory(app.cacheDir.resolve("image_cache"))
					.maxSizeBytes(30L shl 20)
					.build()
			}
		} as T
	}
}
