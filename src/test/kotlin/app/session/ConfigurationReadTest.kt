/*
 * Checks that loading a typed configuration through ConfigLoader keeps working while another
 * thread keeps adding and removing a data container in the shared SessionState instance. The main
 * thread loads in a loop for three seconds while a background thread runs a put/remove loop on the
 * same session. An AtomicBoolean ends that loop and join waits for the thread, so it cannot
 * outlive the test.
 */
package app.session

import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration
import com.banking.bankinglibrary.model.datacontainer.LocationDataContainer
import com.banking.bankinglibrary.model.datacontainer.LocationStatusDataContainer
import config.ConfigLoader
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class ConfigurationReadTest {
    /** A screen reads its configuration (ConfigLoader copies the session's containers) while a network thread stores and drops answers: no read fails. */
    @Test
    fun aScreenReadsItsConfigurationWhileAnswersAreStored() {
        val session = SessionState.getInstance()
        // This container stays in the session for the whole run; only the status container comes
        // and goes.
        session.putDataContainer(LocationDataContainer())
        val network = AtomicBoolean(true)
        val parser = thread {
            while (network.get()) {
                session.putDataContainer(LocationStatusDataContainer())
                session.removeDataContainer(LocationStatusDataContainer::class.java.name)
            }
        }
        try {
            val end = System.currentTimeMillis() + 3000
            while (System.currentTimeMillis() < end) {
                ConfigLoader.load(FISpecificConfiguration::class.java)
            }
        } finally {
            // This is cleared in finally, so the loop also ends when a load throws.
            network.set(false)
            parser.join()
        }
    }
}
