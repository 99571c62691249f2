// Stand-in for the ConvenientBanner library: makes a new Holder for each page.
package com.ralvono.viewpager.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
