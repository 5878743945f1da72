// Stand-in for Android Maps Extensions' ClusterOptionsProvider (com.androidmapsextensions): called for each cluster.
package com.androidmapsextensions;

import java.util.List;

public interface ClusterOptionsProvider {

    ClusterOptions getClusterOptions(List<Marker> markers);
}
