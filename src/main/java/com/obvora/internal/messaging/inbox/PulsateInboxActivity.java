/*
 * Hosts the inbox navigation graph and acts on three LiveData streams from its view model: user
 * data, alert text and navigation destinations. The activity loads its start fragment from the
 * launch intent's extras only after an authorized user record arrives, and it first fetches the
 * inbox manager and clears the card impression map. Back and up handling choose between finishing
 * the activity, the default pop, or rebuilding a parent task from the navigation graph. On destroy
 * the impression map is cleared again and the unread count is refreshed.
 */
package com.obvora.internal.messaging.inbox;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.TaskStackBuilder;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDeepLinkRequest;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.obvora.R;
import com.obvora.databinding.ActivityInboxBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.common.PulsateConstants;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.pulsate.PulsateManager;

import java.util.ArrayDeque;

public class PulsateInboxActivity extends AppCompatActivity {

	private PulsateInboxViewModel mViewModel;
	private ActivityInboxBinding mBinding;
	private PulsateInboxManager mPulsateInboxManager;

	/**
	 * Builds the launch intent from the Application context. FLAG_ACTIVITY_NEW_TASK is required
	 * when starting an activity from a non-Activity context, and CLEAR_TOP brings an existing
	 * inbox instance forward instead of stacking a new one. The transaction argument is stored
	 * under the "PULSATE_EXPIRY" key.
	 */
	public static Intent createIntent(String activityName, String cardGUID, String transaction, PulsateConstants.CTAOrigin ctaOrigin) {
		Application application = Pulsate.mPulsateDaggerComponent.application();
		Intent intent = new Intent(application, PulsateInboxActivity.class);
		intent.putExtra("PULSATE_ACTIVITY_NAME", activityName);
		intent.putExtra("PULSATE_GUID", cardGUID);
		intent.putExtra("PULSATE_EXPIRY", transaction);
		intent.putExtra("PULSATE_CTA_ORIGIN", ctaOrigin);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	private void handleUserData(PulsateUserDataDBO data) {
		// Null or unauthorized user data stops here, so no fragment loads and mPulsateInboxManager
		// stays null.
		if (data == null) return;
		if (!data.isAuthorized) return;

		mPulsateInboxManager = Pulsate.mPulsateDaggerComponent.inboxManager();
		mPulsateInboxManager.clearCardImpressionList();
		// When an activity is relaunched from the recents list, it gets its original intent back.
		// This flag check keeps those old extras from loading the fragment a second time.
		if (getIntent() != null && ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0)) {
			mViewModel.loadFragment(getIntent().getExtras());
		}
	}

	private void showErrorDialog(String errorText) {
		// Null or empty alert text shows no dialog.
		if (errorText == null || errorText.isEmpty()) return;

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Notification Error");
		alertDialog.setMessage(errorText);
		alertDialog.c(PulsateInboxActivity::ignoreErrorDialogClick);
		alertDialog.show();
	}

	private void navigateTo(Integer destinationId) {
		if (destinationId == null) return;

		// NavController.navigate throws for an id that the graph cannot resolve, so the exception
		// is caught and printed instead of crashing the inbox.
		try {
			NavController navController = Navigation.findNavController(this, R.id.pulsate_nav_host_fragment);
			navController.navigate(destinationId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches the DialogInterface.OnClickListener signature so that it can be passed as a method
	 * reference for a button that only closes the dialog.
	 */
	private static void ignoreErrorDialogClick(DialogInterface dialogInterface, int i) {
		// no-op
	}

	@Override
	public void onBackPressed() {
		NavHostFragment navhostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.pulsate_nav_host_fragment);

		// Finishes with the exit transition only when this is the task root and both the nav
		// host's child stack and the activity's own fragment stack are empty. Any other state uses
		// the default back handling.
		if (isTaskRoot() && navhostFragment != null && navhostFragment.getChildFragmentManager().getBackStackEntryCount() == 0 && getSupportFragmentManager().getBackStackEntryCount() == 0) {
			finishAfterTransition();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBinding = ActivityInboxBinding.inflate(getLayoutInflater());
		setContentView(mBinding.getRoot());

		mViewModel = new ViewModelProvider(this).get(PulsateInboxViewModel.class);
		mViewModel.getPulsateUserDataLiveData().observe(this, this::handleUserData);
		mViewModel.getAlertMessageLiveData().observe(this, this::showErrorDialog);
		mViewModel.getNavigationDestinationLiveData().observe(this, this::navigateTo);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mPulsateInboxManager != null) {
			mPulsateInboxManager.clearCardImpressionList();
		}

		PulsateManager pulsateManager = Pulsate.mPulsateDaggerComponent.pulsateManager();
		if (pulsateManager != null) {
			pulsateManager.updateUnreadCount();
		}

		mBinding = null;
	}

	@Override
	public boolean onSupportNavigateUp() {
		NavController navController = Navigation.findNavController(this, R.id.pulsate_nav_host_fragment);

		if (navController.d() == 1) {
			NavDestination currentDestination = navController.c();
			int destId = currentDestination.k;
			NavGraph graph = currentDestination.e;
			// Climbs through the chain of enclosing graphs, comparing each graph's r with the id
			// reached so far. The first graph where they differ triggers the task rebuild; if the
			// chain ends without one, the method returns false.
			while (graph != null) {
				if (graph.r != destId) {
					Intent parentIntent = null;
					Bundle args = new Bundle();
					Activity activity = navController.b;
					// Only when the launching intent carries data does it go into args under
					// KEY_DEEP_LINK_INTENT, together with any arguments from a matching deep link.
					if (activity != null && activity.getIntent() != null && navController.b.getIntent().getData() != null) {
						args.putParcelable(NavController.KEY_DEEP_LINK_INTENT, navController.b.getIntent());
						NavDestination.DeepLinkMatch deepLinkMatch = navController.d.e(new NavDeepLinkRequest(navController.b.getIntent()));
						if (deepLinkMatch != null) {
							args.putAll(deepLinkMatch.a.a(deepLinkMatch.e));
						}
					}

					Context context = navController.a_5;
					// An Activity context relaunches its own class. Any other context falls back
					// to the package launch intent, or to an empty Intent when the package has
					// none.
					if (context instanceof Activity) {
						parentIntent = new Intent(context, context.getClass());
					} else {
						parentIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
						if (parentIntent == null) {
							parentIntent = new Intent();
						}
					}
					// NEW_TASK together with CLEAR_TASK makes the rebuilt stack replace the
					// current task instead of being added on top of it.
					parentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

					NavGraph tempGraph = navController.d;
					if (tempGraph == null) {
						throw new IllegalStateException("You must call setGraph() before calling getGraph()");
					}

					destId = graph.k;
					NavDestination node = null;
					// Breadth-first search from the root graph that expands nested NavGraph nodes
					// through their iterator and stops at the first node whose k equals destId.
					// Finding no match throws IllegalArgumentException.
					ArrayDeque<NavDestination> deque = new ArrayDeque<>();
					deque.add(tempGraph);
					while (!deque.isEmpty() && node == null) {
						NavDestination possibleDestination = deque.poll();
						if (possibleDestination.k == destId) {
							node = possibleDestination;
						} else if(possibleDestination instanceof NavGraph) {
							NavGraph parent = (NavGraph)possibleDestination;
							NavGraph.a iterator = new NavGraph.a(parent);
							while (iterator.hasNext()) {
								deque.add((NavDestination) iterator.next());
							}
						}
					}

					if (node == null) {
						final String dest = NavDestination.d(context, graph.k);
						throw new IllegalArgumentException("Navigation destination " + dest + " cannot be found in the navigation graph " + tempGraph);
					}

					parentIntent.putExtra(NavController.KEY_DEEP_LINK_IDS, node.b());
					parentIntent.putExtra(NavController.KEY_DEEP_LINK_EXTRAS, args);
					if (parentIntent.getIntArrayExtra(NavController.KEY_DEEP_LINK_IDS) == null) {
						throw new IllegalStateException("You must call setDestination() before constructing the deep link");
					}

					TaskStackBuilder stackBuilder = new TaskStackBuilder(context);
					Intent i = new Intent(parentIntent);
					ComponentName componentName = i.getComponent();
					if (componentName == null) {
						componentName = i.resolveActivity(stackBuilder.e.getPackageManager());
					}
					if (componentName != null) {
						stackBuilder.a(componentName);
					}
					// After the intent is added, the loop attaches parentIntent under
					// KEY_DEEP_LINK_INTENT to every entry in stackBuilder.a, including entries
					// added before it.
					stackBuilder.a.add(i);
					for (int index = 0; index < stackBuilder.a.size(); index++) {
						Intent intent = stackBuilder.a.get(index);
						intent.putExtra(NavController.KEY_DEEP_LINK_INTENT, parentIntent);
					}

					stackBuilder.b();


					// The Activity stored in navController.b is finished after the new stack
					// starts, and true reports that up navigation was handled.
					if (navController.b != null) {
						navController.b.finish();
					}

					return true;
				}

				destId = graph.k;
				graph = graph.e;
			}
			return false;
		}

		return navController.g();
	}
}
