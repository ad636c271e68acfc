package com.mivozo.common.autolayout.config;

/**
 * Marker interface.
 */
public interface UseLandscape {
}
