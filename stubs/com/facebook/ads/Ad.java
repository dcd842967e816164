// Stand-in for Facebook Audience Network (com.facebook.ads.Ad): an ad, as its listener sees it.
package com.facebook.ads;

public interface Ad {
}
