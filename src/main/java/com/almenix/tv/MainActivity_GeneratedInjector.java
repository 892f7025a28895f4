/*
 * Entry point through which Hilt injects MainActivity's members.
 */
package com.almenix.tv;

public interface MainActivity_GeneratedInjector {
    void injectMainActivity(MainActivity mainActivity);
}
