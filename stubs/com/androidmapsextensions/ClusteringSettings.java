// Stand-in for Android Maps Extensions' ClusteringSettings (com.androidmapsextensions).
package com.androidmapsextensions;

public class ClusteringSettings {

    public static final double DEFAULT_CLUSTER_SIZE = 180.0;

    private ClusterOptionsProvider clusterOptionsProvider;
    private double clusterSize = DEFAULT_CLUSTER_SIZE;
    private boolean enabled = true;

    public ClusteringSettings clusterOptionsProvider(ClusterOptionsProvider clusterOptionsProvider) {
        this.clusterOptionsProvider = clusterOptionsProvider;
        return this;
    }

    /** Cluster size in degrees of longitude at zoom level 0. */
    public ClusteringSettings clusterSize(double clusterSize) {
        this.clusterSize = clusterSize;
        return this;
    }

    public ClusteringSettings enabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public ClusterOptionsProvider getClusterOptionsProvider() {
        return clusterOptionsProvider;
    }

    public double getClusterSize() {
        return clusterSize;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
