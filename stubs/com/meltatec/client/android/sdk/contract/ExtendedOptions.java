// Stand-in for the MeltaTec SDK's start options: the SDK stand-in reads none of them.
package com.meltatec.client.android.sdk.contract;

public class ExtendedOptions {
}
