package com.renlefen.provider;

import androidx.core.content.FileProvider;

/**
 * Empty subclass of FileProvider.
 */
public class CustomFileProvider extends FileProvider {

}
