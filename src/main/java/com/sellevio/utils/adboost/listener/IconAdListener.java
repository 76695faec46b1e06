package com.sellevio.utils.adboost.listener;

/**
 * The icon's events.
 */
public interface IconAdListener extends AdListener {
}
