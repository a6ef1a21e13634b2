// Stand-in (stubs/android) for com.bigkoo.convenientbanner.CBViewHolderCreator of the ConvenientBanner library
// (Bigkoo, not served here): makes one CBPageAdapter.Holder per banner page.
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
