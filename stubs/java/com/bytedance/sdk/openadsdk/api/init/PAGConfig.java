// Stand-in for the Pangle SDK class, which is looked up by reflection only; without its SDK the lookups fail and are caught.
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
}
