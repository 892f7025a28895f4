/*
 * Entry point through which Hilt injects the application class's members.
 */
package com.almenix.tv;

public interface TvProApp_GeneratedInjector {
    void injectTvProApp(TvProApp tvProApp);
}
