package com.shared.util.license;

/**
 * Whether the stored key stands for a valid license.
 */
public enum LicenseType {
    UNLICENSED, LICENSED
}
