package com.callevo.utils;

/**
 * The per-install ID under the name DeviceInfo uses; Installation holds the work.
 */
public class InstallationId extends Installation {
}
