/*
 * Abstract Hilt service component that also carries ServiceInjector; it declares no members.
 */
package app.component;

import app.push.ServiceInjector;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ServiceContractBase implements
        ServiceInjector,
        ServiceComponent,
        GeneratedComponent {
}
