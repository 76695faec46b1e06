/*
 * A serializable video entry with its display condition and priority.
 */
package com.sellevio.utils.adboost.model;

import java.io.Serializable;

public class VideoInfo implements Serializable {
	/**
	 * A CtrlChecker condition.
	 */
	public String condition;
	public Integer priority;
}
