package com.shared.util.license;

/**
 * Kind of license that the stored key stands for.
 */
public enum LicenseType {
    UNLICENSED, EVALUATION, LICENSED
}
