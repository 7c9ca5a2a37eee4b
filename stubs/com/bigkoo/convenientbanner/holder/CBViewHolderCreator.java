package com.bigkoo.convenientbanner.holder;

/**
 * Stand-in for ConvenientBanner's holder factory: the banner asks it for one holder per page view.
 */
public interface CBViewHolderCreator<H> {

	H createHolder();
}
