package com.sellevio.utils.adboost.model;

import java.io.Serializable;

/**
 * Where an ad's app is installed from.
 */
public class Market implements Serializable {
	public String url;
}
