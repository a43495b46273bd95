package com.huawei.hvi.ability.component.hsf;

import androidx.core.content.FileProvider;

/**
 * File provider that shares APK files with the installer.
 */
public class HsfFileProvider extends FileProvider {
}
