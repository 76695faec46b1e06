package com.sellevio.utils.adboost.page;

import com.sellevio.utils.adboost.model.MoreAdModel;
import com.sellevio.utils.adboost.model.SelfAdData;

import java.util.ArrayList;

/**
 * The more page: the "more" ads as a list.
 */
public class NativeAdPage extends AdPageController {

	@Override
	String adtype() {
		return "more";
	}

	@Override
	ArrayList<SelfAdData> load() {
		return MoreAdModel.getAds("more");
	}

	@Override
	boolean isList() {
		return true;
	}
}
