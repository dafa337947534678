package com.appbrain.messages;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AppBrain ad list message: the ads the ad server answers with, each with its
 * app, texts, image address, click info and weight.
 */
public final class AdList {
  private final List<String[]> ads = new ArrayList<String[]>();
  private final List<Integer> weights = new ArrayList<Integer>();

  public AdList add(String packageName, String title, String buttonText, String imageUrl,
      String clickInfo, int weight) {
    ads.add(new String[] {packageName, title, buttonText, imageUrl, clickInfo});
    weights.add(weight);
    return this;
  }

  public int getAdCount() {
    return ads.size();
  }

  public String getPackageName(int i) {
    return ads.get(i)[0];
  }

  public String getTitle(int i) {
    return ads.get(i)[1];
  }

  public String getButtonText(int i) {
    return ads.get(i)[2];
  }

  public String getImageUrl(int i) {
    return ads.get(i)[3];
  }

  public String getClickInfo(int i) {
    return ads.get(i)[4];
  }

  public int getWeight(int i) {
    return weights.get(i);
  }
}
