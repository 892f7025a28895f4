/*
 * Keeps one stub server for the whole test JVM. start is synchronized and returns early if a
 * server was already started or the fixed port accepts a connection; otherwise it launches the
 * server and waits for its first output line.
 */
package com.almenix.tv

import java.net.Socket

/** Starts stubs/server.py once per test run on the port that res/values/hosts.xml names, unless one already serves it. */
object Stubs {
    const val PORT = 8765
    private var server: Process? = null

    @Synchronized fun start() {
        if (server != null || runCatching { Socket("127.0.0.1", PORT).close() }.isSuccess) return
        val process = ProcessBuilder("python3", "stubs/server.py", "--port", "$PORT").redirectErrorStream(true).start()
        process.inputStream.bufferedReader().readLine()
        // Destroys the process when the JVM shuts down, since no test stops it.
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        server = process
    }
}
