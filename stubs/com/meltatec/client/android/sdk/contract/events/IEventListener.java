// Stand-in for the MeltaTec SDK's event listener: the SDK stand-in sends no events.
package com.meltatec.client.android.sdk.contract.events;

public interface IEventListener {
}
