// Stand-in for Android Maps Extensions' ClusteringSettings (com.androidmapsextensions).
package com.androidmapsextensions;

public class ClusteringSettings {

    public static final double DEFAULT_CLUSTER_SIZE = 180.0;

    private ClusterOptionsProvider clusterOptionsProvider;
    private boolean enabled = true;

    public ClusteringSettings clusterOptionsProvider(ClusterOptionsProvider clusterOptionsProvider) {
        this.clusterOptionsProvider = clusterOptionsProvider;
        return this;
    }

    public ClusteringSettings enabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public ClusterOptionsProvider getClusterOptionsProvider() {
        return clusterOptionsProvider;
    }

    /** Cluster size in degrees of longitude at zoom level 0. */
    public double getClusterSize() {
        // Always the default here, unlike the library, where clusterSize sets this value.
        return DEFAULT_CLUSTER_SIZE;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
