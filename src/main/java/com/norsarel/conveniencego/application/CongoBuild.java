/*
 * Build modes, listed from development through QA and pre-production to release.
 */
package com.norsarel.conveniencego.application;

public enum CongoBuild {
    DEV, QA, PREPROD, RELEASE
}
