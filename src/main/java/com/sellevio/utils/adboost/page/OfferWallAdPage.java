package com.sellevio.utils.adboost.page;

import com.sellevio.utils.adboost.model.MoreAdModel;
import com.sellevio.utils.adboost.model.SelfAdData;

import java.util.ArrayList;

/**
 * The offer wall: the offer tasks worth at least the "coin" extra, as a list.
 */
public class OfferWallAdPage extends AdPageController {

	@Override
	String adtype() {
		return "offer";
	}

	@Override
	ArrayList<SelfAdData> load() {
		return new ArrayList<SelfAdData>(
				MoreAdModel.getTasks(activity.getIntent().getIntExtra("coin", 0)));
	}

	@Override
	boolean isList() {
		return true;
	}
}
