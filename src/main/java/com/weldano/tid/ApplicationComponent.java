/*
 * Wires the app's object graph: a root component, built from an application context module, lazily
 * creates one shared instance each of the Firebase analytics and crash clients, the preference
 * helper and the three repositories. A chain of child components (retained, activity, fragment,
 * view, view-with-fragment, service, view model) keeps references to its parents, so every child
 * reaches the same shared objects. Each builder refuses to build until its required Android object
 * is set. View models are found by fully qualified class name in a map of providers. Each lookup
 * builds a fresh view model with fresh use-case objects, while the repositories underneath stay
 * shared across the whole root component.
 */
package com.weldano.tid;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import com.app.jni.NEJni;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldano.tid.data.di.FirebaseModule_ProvideFirebaseAnalyticsFactory;
import com.weldano.tid.data.di.FirebaseModule_ProvideFirebaseCrashlyticsFactory;
import com.weldano.tid.data.di.PreferenceModule_ProvidePreferenceUtilFactory;
import com.weldano.tid.data.di.RepositoryModule_ProvidePreferenceRepositoryFactory;
import com.weldano.tid.data.di.RepositoryModule_ProvideTidRepositoryFactory;
import com.weldano.tid.data.di.RepositoryModule_ProviderFirebaseRepositoryFactory;
import com.weldano.tid.data.util.PreferenceUtil;
import com.weldano.tid.domain.repository.FirebaseRepository;
import com.weldano.tid.domain.repository.PreferenceRepository;
import com.weldano.tid.domain.repository.TidRepository;
import com.weldano.tid.domain.usecase.GetServerEnv;
import com.weldano.tid.domain.usecase.GetServerEnvList;
import com.weldano.tid.domain.usecase.NetworkUseCases;
import com.weldano.tid.domain.usecase.PreferenceUseCases;
import com.weldano.tid.domain.usecase.SplashUseCases;
import com.weldano.tid.domain.usecase.TidUseCases;
import com.weldano.tid.domain.usecase.net.app.RequestGetInit;
import com.weldano.tid.domain.usecase.net.app.RequestGetMemberProfile;
import com.weldano.tid.domain.usecase.net.app.RequestGetRefresh;
import com.weldano.tid.domain.usecase.net.notification.RequestPutReadNotifications;
import com.weldano.tid.domain.usecase.net.push.RequestPutPushToken;
import com.weldano.tid.domain.usecase.net.user.RequestGetUserOtp;
import com.weldano.tid.domain.usecase.net.user.RequestGetUserRefresh;
import com.weldano.tid.domain.usecase.net.user.RequestPutUserInit;
import com.weldano.tid.domain.usecase.net.user.RequestPutUserLogout;
import com.weldano.tid.domain.usecase.splash.HasNetworkConnection;
import com.weldano.tid.domain.usecase.splash.IsPermissionGuideShown;
import com.weldano.tid.domain.usecase.splash.SetPermissionGuideShown;
import com.weldano.tid.domain.usecase.test.ChangeOsVersion;
import com.weldano.tid.domain.usecase.test.GetChangedOsVersion;
import com.weldano.tid.domain.usecase.test.SetServerEnv;
import com.weldano.tid.domain.usecase.tid.AlarmPermissionShown;
import com.weldano.tid.domain.usecase.tid.CheckDismissedPopup;
import com.weldano.tid.domain.usecase.tid.CheckPassword;
import com.weldano.tid.domain.usecase.tid.ClearAlarmBadge;
import com.weldano.tid.domain.usecase.tid.GetAccessToken;
import com.weldano.tid.domain.usecase.tid.GetAlarmDetailPath;
import com.weldano.tid.domain.usecase.tid.GetClientId;
import com.weldano.tid.domain.usecase.tid.GetDirectWebPath;
import com.weldano.tid.domain.usecase.tid.GetOtpNumber;
import com.weldano.tid.domain.usecase.tid.GetRejectedUpdateVersion;
import com.weldano.tid.domain.usecase.tid.GetSdkVersion;
import com.weldano.tid.domain.usecase.tid.GetSideMenu;
import com.weldano.tid.domain.usecase.tid.GetTargetLinkUri;
import com.weldano.tid.domain.usecase.tid.GetTutorialState;
import com.weldano.tid.domain.usecase.tid.InitializeSdk;
import com.weldano.tid.domain.usecase.tid.IsLoggedIn;
import com.weldano.tid.domain.usecase.tid.IsShownAlarmPermission;
import com.weldano.tid.domain.usecase.tid.MarkAsDismissed;
import com.weldano.tid.domain.usecase.tid.RequestAutoLogin;
import com.weldano.tid.domain.usecase.tid.RequestDirectWeb;
import com.weldano.tid.domain.usecase.tid.RequestJoin;
import com.weldano.tid.domain.usecase.tid.RequestLogOut;
import com.weldano.tid.domain.usecase.tid.RequestLogin;
import com.weldano.tid.domain.usecase.tid.RequestWebToWeb;
import com.weldano.tid.domain.usecase.tid.SetLoginStatus;
import com.weldano.tid.domain.usecase.tid.SetRejectedUpdateVersion;
import com.weldano.tid.domain.usecase.tid.SetTutorialState;
import com.weldano.tid.fcm.TidFirebaseMessagingService;
import com.weldano.tid.presentation.feature.authcode.AuthCodeViewModel;
import com.weldano.tid.presentation.feature.authcode.AuthCodeViewModel_HiltModules_KeyModule_ProvideFactory;
import com.weldano.tid.presentation.feature.config.ConfigViewModel;
import com.weldano.tid.presentation.feature.config.ConfigViewModel_HiltModules_KeyModule_ProvideFactory;
import com.weldano.tid.presentation.feature.directweb.DirectWebViewModel;
import com.weldano.tid.presentation.feature.directweb.DirectWebViewModel_HiltModules_KeyModule_ProvideFactory;
import com.weldano.tid.presentation.feature.home.HomeViewModel;
import com.weldano.tid.presentation.feature.home.HomeViewModel_HiltModules_KeyModule_ProvideFactory;
import com.weldano.tid.presentation.feature.main.MainViewModel_HiltModules_KeyModule_ProvideFactory;
import com.weldano.tid.presentation.feature.otp.OtpAuthViewModel;
import com.weldano.tid.presentation.feature.otp.OtpAuthViewModel_HiltModules_KeyModule_ProvideFactory;
import com.weldano.tid.presentation.feature.qr.QrLoginViewModel;
import com.weldano.tid.presentation.feature.qr.QrLoginViewModel_HiltModules_KeyModule_ProvideFactory;
import com.weldano.tid.presentation.feature.splash.SplashViewModel;
import com.weldano.tid.presentation.feature.splash.SplashViewModel_HiltModules_KeyModule_ProvideFactory;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Holds no state of its own and acts only as the home of the static entry point and the nested
 * builders and implementations. The usual call order is builder(), then
 * applicationContextModule(module), then build(), which yields the root graph that all other
 * components descend from.
 */
public abstract class ApplicationComponent {
    /**
     * Each call hands out a new, empty builder, so two callers never share half-configured state.
     * The module must still be supplied before build() succeeds.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        /**
         * Stays null until applicationContextModule is called, and build() checks it before
         * creating the root component.
         */
        private ApplicationContextModule applicationContextModule;

        private Builder() {
        }

        /**
         * A null argument is rejected here with a NullPointerException at the caller's line, not
         * later inside build(). Returning this lets the three steps chain as
         * builder().applicationContextModule(m).build().
         */
        public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
            this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
            return this;
        }

        /**
         * Fails if the module was never supplied. Otherwise it creates the root implementation,
         * whose constructor installs all six application-level providers before returning, so the
         * result is usable at once. Calling build() twice gives two separate graphs, each with its
         * own cached Firebase clients and repositories.
         */
        public HiltApplicationComponentBase build() {
            Preconditions.checkBuilderRequirement(this.applicationContextModule, ApplicationContextModule.class);
            return new ApplicationComponent.ApplicationComponentImpl(this.applicationContextModule);
        }
    }

    /**
     * Produces activity components that reuse the given root and retained components, so objects
     * cached in those parents are shared by the new activity component instead of being rebuilt.
     */
    private static final class ActivityComponentBuilder implements com.weldano.tid.ActivityComponentBuilder {

        private Activity activity;
        private final ApplicationComponentImpl applicationComponentImpl;
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        private ActivityComponentBuilder(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        @Override
        public ActivityComponentBuilder activity(Activity activity) {
            // Null is refused right away, so the later build() check can only fail when
            // activity(...) was never called at all.
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public HiltActivityComponentBase build() {
            // build() fails until an activity has been supplied. The new activity component
            // receives the same two parent references this builder was created with.
            Preconditions.checkBuilderRequirement(this.activity, Activity.class);
            return new ApplicationComponent.ActivityComponentImpl(this.applicationComponentImpl, this.activityRetainedComponentImpl, this.activity);
        }
    }

    /**
     * Carries references to the root and retained components. The activityComponentImpl field
     * points at this same object and is handed to the view and fragment builders, so every
     * fragment or view component made from it hangs under this one activity.
     */
    private static final class ActivityComponentImpl extends HiltActivityComponentBase {

        private final ApplicationComponentImpl applicationComponentImpl;
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ActivityComponentImpl activityComponentImpl;

        @Override
        public void injectMainActivity(MainActivity activity) {
        }

        private ActivityComponentImpl(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activity) {
            this.activityComponentImpl = this;
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        /**
         * Each call returns a new builder bound to this activity component and its parents, so a
         * view component made from it can reach activity-, retained- and root-level objects.
         */
        @Override
        public com.weldano.tid.ViewComponentBuilder viewComponentBuilder() {
            return new ApplicationComponent.ViewComponentBuilder(this.applicationComponentImpl, this.activityRetainedComponentImpl, this.activityComponentImpl);
        }

        /**
         * Each call returns a new fragment builder carrying this activity component, which the
         * resulting fragment component later uses to answer view model factory requests.
         */
        @Override
        public com.weldano.tid.FragmentComponentBuilder fragmentComponentBuilder() {
            return new ApplicationComponent.FragmentComponentBuilder(this.applicationComponentImpl, this.activityRetainedComponentImpl, this.activityComponentImpl);
        }

        /**
         * The view model builder gets only the root and retained components, not this activity, so
         * view models can depend only on objects from those two levels.
         */
        @Override
        public com.weldano.tid.ViewModelComponentBuilder getViewModelComponentBuilder() {
            return new ApplicationComponent.ViewModelComponentBuilder(this.applicationComponentImpl, this.activityRetainedComponentImpl);
        }

        /**
         * Pairs the nine view model class names with a newly made view model component builder.
         * Each call creates a new factory object, and the builder inside it in turn yields a
         * separate view model component each time it is built.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilder(applicationComponentImpl, activityRetainedComponentImpl));
        }

        /**
         * Uses Guava's six-arguments-plus-varargs overload of ImmutableSet.of, so the three names
         * in the array are added to the first six, giving nine names. The two MainViewModel
         * entries are different classes, one in this package and one in presentation.feature.main,
         * so their names differ and both survive in the set. The same nine names are the keys of
         * getHiltViewModelMap below.
         */
        @Override
        public Set getViewModelKeys() {
            return ImmutableSet.of(AuthCodeViewModel.class.getName(), ConfigViewModel.class.getName(), DirectWebViewModel.class.getName(), HomeViewModel.class.getName(), MainViewModel.class.getName(), com.weldano.tid.presentation.feature.main.MainViewModel.class.getName(), new String[]{OtpAuthViewModel.class.getName(), QrLoginViewModel.class.getName(), SplashViewModel.class.getName()});
        }
    }

    /**
     * Builds the retained component, the level between the root and the activity components. A
     * SavedStateHandleHolder must be supplied before build() succeeds.
     */
    private static final class ActivityRetainedComponentBuilder implements com.weldano.tid.ActivityRetainedComponentBuilder {
        private SavedStateHandleHolder savedStateHandleHolder;
        private final ApplicationComponentImpl applicationComponentImpl;

        private ActivityRetainedComponentBuilder(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public BaseHiltActivityRetainedComponent build() {
            // Fails if savedStateHandleHolder(...) was never called. Otherwise the new retained
            // component shares this builder's root component.
            Preconditions.checkBuilderRequirement(this.savedStateHandleHolder, SavedStateHandleHolder.class);
            return new ActivityRetainedComponentImpl(this.applicationComponentImpl, this.savedStateHandleHolder);
        }

        @Override
        public ApplicationComponent.ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
            // A null holder fails here with a NullPointerException. Returning this allows the
            // setter and build() to be chained.
            this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
            return this;
        }
    }

    /**
     * Owns one lazily created lifecycle object and hands out activity builders that keep a
     * reference to this component, so activities created from it share the same retained level.
     */
    private static final class ActivityRetainedComponentImpl extends BaseHiltActivityRetainedComponent {

        private final ApplicationComponentImpl applicationComponentImpl;
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        /**
         * Declared as a raw Provider, so the value it returns must be cast at the point of use in
         * getActivityRetainedLifecycle.
         */
        private Provider provideActivityRetainedLifecycleProvider;

        private ActivityRetainedComponentImpl(ApplicationComponentImpl applicationComponentImpl, SavedStateHandleHolder savedStateHandleHolder) {
            this.activityRetainedComponentImpl = this;
            this.applicationComponentImpl = applicationComponentImpl;
            this.initialize(savedStateHandleHolder);
        }

        @Override
        public com.weldano.tid.ActivityComponentBuilder activityComponentBuilder() {
            // Each call returns a new builder that passes this retained component on, so every
            // activity component made from it shares one lifecycle object.
            return new ApplicationComponent.ActivityComponentBuilder(this.applicationComponentImpl, this.activityRetainedComponentImpl);
        }

        /**
         * Wrapping the switching provider in DoubleCheck means the lifecycle is created on the
         * first get() and the same object is returned on every later call for this retained
         * component. Nothing is built during initialize itself.
         */
        private void initialize(SavedStateHandleHolder savedStateHandleHolder) {
            this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new ApplicationComponent.ActivityRetainedComponentImpl.ActivityRetainedSwitchingProvider(this.applicationComponentImpl, this.activityRetainedComponentImpl, 0));
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            // The cast is needed because the provider field is raw. Because of the DoubleCheck
            // wrapper, repeated calls on one retained component return the same object.
            return (ActivityRetainedLifecycle) this.provideActivityRetainedLifecycleProvider.get();
        }

        /**
         * One provider class that picks what to build from an integer id, rather than one class
         * per binding. At this level only id 0, the retained lifecycle, is ever created.
         */
        private static final class ActivityRetainedSwitchingProvider implements Provider {
            private final ApplicationComponentImpl applicationComponentImpl;
            private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
            private final int id;

            ActivityRetainedSwitchingProvider(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
                this.applicationComponentImpl = applicationComponentImpl;
                this.activityRetainedComponentImpl = activityRetainedComponentImpl;
                this.id = id;
            }

            @Override
            public Object get() {
                // Id 0 is the only value passed in, from initialize above, so this branch serves
                // every real request.
                if (this.id == 0) {
                    return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
                } else {
                    // Reached only for an id no caller in this component passes. It fails loudly
                    // with the bad id as the error message instead of returning null.
                    throw new AssertionError(this.id);
                }
            }

        }
    }


    /**
     * Root of the graph. Its six providers are each wrapped in DoubleCheck, so every Firebase
     * client, helper or repository is built on its first request and then reused. Child components
     * all keep a reference to this one instance, so they see the same objects.
     */
    private static final class ApplicationComponentImpl extends HiltApplicationComponentBase {

        private final ApplicationContextModule applicationContextModule;
        /**
         * Self reference, set first in the constructor, so providers and builders created in
         * initialize can be given this component. If it were still null, every provider's get()
         * would fail on its first field access.
         */
        private final ApplicationComponentImpl applicationComponentImpl;
        /**
         * All six provider fields are raw and assigned once in initialize. Each get() result is
         * cast to its real type by the caller, as in the switch below and in the view model
         * component's factory methods.
         */
        private Provider firebaseAnalyticsProvider;
        private Provider firebaseCrashlyticsProvider;
        private Provider firebaseRepositoryProvider;
        private Provider preferenceRepositoryProvider;
        private Provider preferenceUtilProvider;
        private Provider tidRepositoryProvider;

        @Override
        public void injectTidApplication(TidApplication application) {
        }

        @Override
        public Set getDisableFragmentGetContextFix() {
            return ImmutableSet.of();
        }

        /**
         * Each call returns a new retained builder tied to this root, so every retained component
         * built from it shares the same six cached objects.
         */
        @Override
        public com.weldano.tid.ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new ApplicationComponent.ActivityRetainedComponentBuilder(this.applicationComponentImpl);
        }

        /**
         * Service components hang directly off the root rather than off any activity, so a service
         * can reach only application-level objects.
         */
        @Override
        public com.weldano.tid.ServiceComponentBuilder serviceComponentBuilder() {
            return new ApplicationComponent.ServiceComponentBuilder(this.applicationComponentImpl);
        }

        /**
         * The self reference is assigned before initialize runs because initialize passes
         * this.applicationComponentImpl into every switching provider. Swapping the two lines
         * would leave each provider holding null.
         */
        private ApplicationComponentImpl(ApplicationContextModule applicationContextModule) {
            this.applicationComponentImpl = this;
            this.applicationContextModule = applicationContextModule;
            this.initialize(applicationContextModule);
        }

        /**
         * Id mapping used by the switch below: 0 Firebase repository, 1 analytics, 2 crash client,
         * 3 TidRepository, 4 PreferenceUtil, 5 PreferenceRepository. The assignment order here
         * does not matter, because no object is built yet. Dependencies between providers are
         * resolved only on the first get(), and by then all six fields are set.
         */
        private void initialize(ApplicationContextModule applicationContextModule) {
            this.firebaseAnalyticsProvider = DoubleCheck.provider(new ApplicationComponent.ApplicationComponentImpl.AppSwitchingProvider(this.applicationComponentImpl, 1));
            this.firebaseCrashlyticsProvider = DoubleCheck.provider(new ApplicationComponent.ApplicationComponentImpl.AppSwitchingProvider(this.applicationComponentImpl, 2));
            this.firebaseRepositoryProvider = DoubleCheck.provider(new ApplicationComponent.ApplicationComponentImpl.AppSwitchingProvider(this.applicationComponentImpl, 0));
            this.preferenceUtilProvider = DoubleCheck.provider(new ApplicationComponent.ApplicationComponentImpl.AppSwitchingProvider(this.applicationComponentImpl, 4));
            this.tidRepositoryProvider = DoubleCheck.provider(new ApplicationComponent.ApplicationComponentImpl.AppSwitchingProvider(this.applicationComponentImpl, 3));
            this.preferenceRepositoryProvider = DoubleCheck.provider(new ApplicationComponent.ApplicationComponentImpl.AppSwitchingProvider(this.applicationComponentImpl, 5));
        }

        /**
         * Dispatches on the id given at creation. Each instance sits inside a DoubleCheck, which
         * caches the first result, so the switch branch for a given id normally runs only once per
         * root component.
         */
        private static final class AppSwitchingProvider implements Provider {

            private final ApplicationComponentImpl applicationComponentImpl;
            private final int id;

            AppSwitchingProvider(ApplicationComponentImpl applicationComponentImpl, int id) {
                this.applicationComponentImpl = applicationComponentImpl;
                this.id = id;
            }

            @Override
            public Object get() {
                switch(this.id) {
                    case 0:
                        // Pulls analytics and the crash client through their cached providers, so
                        // the repository holds the same two instances any other consumer gets. The
                        // first request for the Firebase repository therefore also creates both
                        // clients, then reads the context from the module.
                        return RepositoryModule_ProviderFirebaseRepositoryFactory.providerFirebaseRepository((FirebaseAnalytics) this.applicationComponentImpl.firebaseAnalyticsProvider.get(), (FirebaseCrashlytics) this.applicationComponentImpl.firebaseCrashlyticsProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(this.applicationComponentImpl.applicationContextModule));
                    case 1:
                        // Takes no arguments from the graph, so analytics can be created before or
                        // independently of anything else here.
                        return FirebaseModule_ProvideFirebaseAnalyticsFactory.provideFirebaseAnalytics();
                    case 2:
                        return FirebaseModule_ProvideFirebaseCrashlyticsFactory.provideFirebaseCrashlytics();
                    case 3:
                        // Depends on PreferenceUtil through provider 4. For example, if
                        // TidRepository is requested first, that request builds PreferenceUtil
                        // too, and a later request for PreferenceRepository (id 5) reuses that
                        // same PreferenceUtil.
                        return RepositoryModule_ProvideTidRepositoryFactory.provideTidRepository((PreferenceUtil) this.applicationComponentImpl.preferenceUtilProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(this.applicationComponentImpl.applicationContextModule));
                    case 4:
                        // The context is fetched from the module on each call to provideContext.
                        // Only the resulting PreferenceUtil is cached, by the DoubleCheck around
                        // this provider.
                        return PreferenceModule_ProvidePreferenceUtilFactory.providePreferenceUtil(ApplicationContextModule_ProvideContextFactory.provideContext(this.applicationComponentImpl.applicationContextModule));
                    case 5:
                        // Shares the single cached PreferenceUtil with TidRepository, so both
                        // repositories work over one helper instance.
                        return RepositoryModule_ProvidePreferenceRepositoryFactory.providePreferenceRepository((PreferenceUtil) this.applicationComponentImpl.preferenceUtilProvider.get());
                    default:
                        // Unreachable for the ids 0 to 5 that initialize passes. Any other id
                        // raises an AssertionError naming it.
                        throw new AssertionError(this.id);
                }
            }
        }

    }

    /**
     * Carries the root, retained and activity components into each fragment component it builds,
     * so a fragment resolves objects through its own activity's chain.
     */
    private static final class FragmentComponentBuilder implements com.weldano.tid.FragmentComponentBuilder {
        private Fragment fragment;
        private final ApplicationComponentImpl applicationComponentImpl;
        private final ApplicationComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ActivityComponentImpl activityComponentImpl;

        private FragmentComponentBuilder(ApplicationComponentImpl applicationComponentImpl, ApplicationComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityComponentImpl = activityComponentImpl;
        }

        @Override
        public ApplicationComponent.FragmentComponentBuilder fragment(Fragment fragment) {
            // A null fragment is refused immediately with a NullPointerException.
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }

        @Override
        public HiltFragmentComponentBase build() {
            // Fails until a fragment has been supplied. The fragment component is then created
            // with all three parent references from this builder.
            Preconditions.checkBuilderRequirement(this.fragment, Fragment.class);
            return new ApplicationComponent.FragmentComponentImpl(this.applicationComponentImpl, this.activityRetainedComponentImpl, this.activityComponentImpl, this.fragment);
        }
    }

    /**
     * Holds its parents plus a self reference. The self reference is handed to view-with-fragment
     * builders, so views inside this fragment hang under it.
     */
    private static final class FragmentComponentImpl extends HiltFragmentComponentBase {
        private final ApplicationComponentImpl applicationComponentImpl;
        private final ApplicationComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ActivityComponentImpl activityComponentImpl;
        private final FragmentComponentImpl fragmentComponentImpl;

        private FragmentComponentImpl(ApplicationComponentImpl applicationComponentImpl, ApplicationComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl, Fragment fragment) {
            this.fragmentComponentImpl = this;
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityComponentImpl = activityComponentImpl;
        }

        /**
         * Each call returns a new builder carrying this fragment component as well as the
         * activity, retained and root components above it.
         */
        @Override
        public com.weldano.tid.ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            return new ApplicationComponent.ViewWithFragmentComponentBuilder(this.applicationComponentImpl, this.activityRetainedComponentImpl, this.activityComponentImpl, this.fragmentComponentImpl);
        }

        /**
         * Delegates to the activity component, so a fragment and its activity use the same nine
         * view model names and the same retained component when creating view models.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return this.activityComponentImpl.getHiltInternalFactoryFactory();
        }
    }

    /**
     * Builds view components that live inside a fragment, carrying all four ancestors so the
     * result can reach objects at every level above it.
     */
    private static final class ViewWithFragmentComponentBuilder implements com.weldano.tid.ViewWithFragmentComponentBuilder {
        private View view;
        private final ApplicationComponentImpl applicationComponentImpl;
        private final ApplicationComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ActivityComponentImpl activityComponentImpl;
        private final FragmentComponentImpl fragmentComponentImpl;

        private ViewWithFragmentComponentBuilder(ApplicationComponentImpl applicationComponentImpl, ApplicationComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityComponentImpl = activityComponentImpl;
            this.fragmentComponentImpl = fragmentComponentImpl;
        }

        @Override
        public ApplicationComponent.ViewWithFragmentComponentBuilder view(View view) {
            // A null view is refused here with a NullPointerException, not at build time.
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public HiltViewWithFragmentComponentBase build() {
            // Fails until a view has been supplied, then passes the four ancestor references on to
            // the new component.
            Preconditions.checkBuilderRequirement(this.view, View.class);
            return new ApplicationComponent.ViewWithFragmentComponentImpl(this.applicationComponentImpl, this.activityRetainedComponentImpl, this.activityComponentImpl, this.fragmentComponentImpl, this.view);
        }
    }

    /**
     * Stores its four ancestors and a self reference. It exposes no further builders or view model
     * factories.
     */
    private static final class ViewWithFragmentComponentImpl extends HiltViewWithFragmentComponentBase {
        private final ApplicationComponentImpl applicationComponentImpl;
        private final ApplicationComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ActivityComponentImpl activityComponentImpl;
        private final FragmentComponentImpl fragmentComponentImpl;
        private final ViewWithFragmentComponentImpl viewWithFragmentComponentImpl;

        private ViewWithFragmentComponentImpl(ApplicationComponentImpl applicationComponentImpl, ApplicationComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl, View view) {
            this.viewWithFragmentComponentImpl = this;
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityComponentImpl = activityComponentImpl;
            this.fragmentComponentImpl = fragmentComponentImpl;
        }
    }

    /**
     * Unlike the other child builders, this one carries only the root component, because services
     * have no activity or fragment above them.
     */
    private static final class ServiceComponentBuilder implements com.weldano.tid.ServiceComponentBuilder {
        private Service service;
        private final ApplicationComponentImpl applicationComponentImpl;

        private ServiceComponentBuilder(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public ApplicationComponent.ServiceComponentBuilder service(Service service) {
            // A null service is rejected immediately with a NullPointerException.
            this.service = Preconditions.checkNotNull(service);
            return this;
        }

        @Override
        public HiltServiceComponentBase build() {
            // Fails until a service has been supplied, then creates a service component that sees
            // only application-level objects.
            Preconditions.checkBuilderRequirement(this.service, Service.class);
            return new ApplicationComponent.ServiceComponentImpl(this.applicationComponentImpl, this.service);
        }

    }

    /**
     * Service-level component whose only ancestor is the root, so anything it hands out can come
     * only from the six root providers.
     */
    private static final class ServiceComponentImpl extends HiltServiceComponentBase {

        private final ApplicationComponentImpl applicationComponentImpl;
        private final ServiceComponentImpl serviceComponentImpl;

        @Override
        public void injectTidFirebaseMessagingService(TidFirebaseMessagingService service) {
        }

        private ServiceComponentImpl(ApplicationComponentImpl applicationComponentImpl, Service service) {
            this.serviceComponentImpl = this;
            this.applicationComponentImpl = applicationComponentImpl;
        }

    }

    /**
     * Builds view components attached directly to an activity, as opposed to the fragment-scoped
     * builder above.
     */
    private static final class ViewComponentBuilder implements com.weldano.tid.ViewComponentBuilder {
        private View view;
        private final ApplicationComponentImpl applicationComponentImpl;
        private final ApplicationComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ActivityComponentImpl activityComponentImpl;

        private ViewComponentBuilder(ApplicationComponentImpl applicationComponentImpl, ApplicationComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityComponentImpl = activityComponentImpl;
        }

        @Override
        public ApplicationComponent.ViewComponentBuilder view(View view) {
            // A null view fails here with a NullPointerException.
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public HiltViewComponentBase build() {
            // Fails until a view has been supplied, then hands the root, retained and activity
            // references to the new component.
            Preconditions.checkBuilderRequirement(this.view, View.class);
            return new ApplicationComponent.ViewComponentImpl(this.applicationComponentImpl, this.activityRetainedComponentImpl, this.activityComponentImpl, this.view);
        }
    }

    /**
     * Stores the three ancestors it was built with, giving it a path to activity-, retained- and
     * root-level objects.
     */
    private static final class ViewComponentImpl extends HiltViewComponentBase {
        private final ApplicationComponentImpl applicationComponentImpl;
        private final ApplicationComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ActivityComponentImpl activityComponentImpl;
        private final ViewComponentImpl viewComponentImpl;

        private ViewComponentImpl(ApplicationComponentImpl applicationComponentImpl, ApplicationComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl, View view) {
            this.viewComponentImpl = this;
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityComponentImpl = activityComponentImpl;
        }

    }

    /**
     * Collects the two values a view model component requires. Each build() call yields an
     * independent component, which is why the activity component creates a fresh builder whenever
     * a factory is requested.
     */
    private static final class ViewModelComponentBuilder implements com.weldano.tid.ViewModelComponentBuilder {
        private SavedStateHandle savedStateHandle;
        private ViewModelLifecycle viewModelLifecycle;
        private final ApplicationComponentImpl applicationComponentImpl;
        private final ApplicationComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl;

        private ViewModelComponentBuilder(ApplicationComponentImpl applicationComponentImpl, ApplicationComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        @Override
        public ApplicationComponent.ViewModelComponentBuilder savedStateHandle(SavedStateHandle savedStateHandle) {
            // A null handle is refused at once with a NullPointerException.
            this.savedStateHandle = Preconditions.checkNotNull(savedStateHandle);
            return this;
        }

        @Override
        public ApplicationComponent.ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
            // A null lifecycle is likewise refused at once. Returning this allows chaining with
            // the handle setter in either order.
            this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
            return this;
        }

        @Override
        public HiltViewModelComponentBase build() {
            // The two requirement checks run in sequence, so when neither value was set the error
            // names SavedStateHandle, and the lifecycle check is never reached.
            Preconditions.checkBuilderRequirement(this.savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(this.viewModelLifecycle, ViewModelLifecycle.class);
            return new ApplicationComponent.ViewModelComponentImpl(this.applicationComponentImpl, this.activityRetainedComponentImpl, this.savedStateHandle, this.viewModelLifecycle);
        }
    }

    /**
     * Per-view-model graph. Its nine providers are not wrapped in DoubleCheck, so each get()
     * constructs a new view model. The private factory methods likewise build new use-case objects
     * on every call, while every repository they pass in comes from the root's cached providers
     * and is shared.
     */
    private static final class ViewModelComponentImpl extends HiltViewModelComponentBase {
        private final ApplicationComponentImpl applicationComponentImpl;
        private final ApplicationComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ViewModelComponentImpl viewModelComponentImpl;
        /**
         * Each provider is a ViewModelSwitchingProvider with a fixed id from initialize, and each
         * is exposed through getHiltViewModelMap under its class name.
         */
        private Provider authCodeViewModelProvider;
        private Provider configViewModelProvider;
        private Provider directWebViewModelProvider;
        private Provider homeViewModelProvider;
        private Provider mainViewModelProvider;
        /**
         * Separate from mainViewModelProvider because two different classes are named
         * MainViewModel. This one builds the class in presentation.feature.main, which takes four
         * dependencies.
         */
        private Provider featureMainViewModelProvider;
        private Provider otpAuthViewModelProvider;
        private Provider qrLoginViewModelProvider;
        private Provider splashViewModelProvider;

        /**
         * Bundles seven fresh request use cases, passed in the bundle's constructor order. All
         * seven wrap the same cached TidRepository.
         */
        private NetworkUseCases networkUseCases() {
            return new NetworkUseCases(this.requestGetInit(), this.requestGetRefresh(), this.requestPutReadNotifications(), this.requestPutPushToken(), this.requestGetUserRefresh(), this.requestPutUserLogout(), this.requestGetUserOtp());
        }

        /**
         * Reads the cached PreferenceRepository rather than TidRepository, like the other four
         * members of preferenceUseCases.
         */
        private IsShownAlarmPermission isShownAlarmPermission() {
            return new IsShownAlarmPermission((PreferenceRepository) this.applicationComponentImpl.preferenceRepositoryProvider.get());
        }

        private AlarmPermissionShown alarmPermissionShown() {
            return new AlarmPermissionShown((PreferenceRepository) this.applicationComponentImpl.preferenceRepositoryProvider.get());
        }

        /**
         * The only preference-bundle member that needs both repositories, so building it makes
         * sure TidRepository and, through it, PreferenceUtil exist.
         */
        private SetServerEnv setServerEnv() {
            return new SetServerEnv((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get(), (PreferenceRepository) this.applicationComponentImpl.preferenceRepositoryProvider.get());
        }

        private GetServerEnv getServerEnv() {
            return new GetServerEnv((PreferenceRepository) this.applicationComponentImpl.preferenceRepositoryProvider.get());
        }

        private GetServerEnvList getServerEnvList() {
            return new GetServerEnvList((PreferenceRepository) this.applicationComponentImpl.preferenceRepositoryProvider.get());
        }

        /**
         * Five new use cases, in the order getServerEnvList, getServerEnv, setServerEnv,
         * isShownAlarmPermission, alarmPermissionShown. Four rely on PreferenceRepository alone,
         * and setServerEnv also needs TidRepository.
         */
        private PreferenceUseCases preferenceUseCases() {
            return new PreferenceUseCases(this.getServerEnvList(), this.getServerEnv(), this.setServerEnv(), this.isShownAlarmPermission(), this.alarmPermissionShown());
        }

        /**
         * Like every factory method from here to setPermissionGuideShown, this returns a new use
         * case over the shared TidRepository. Calling it twice gives two distinct objects wrapping
         * the same repository.
         */
        private CheckPassword checkPassword() {
            return new CheckPassword((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private GetOtpNumber getOtpNumber() {
            return new GetOtpNumber((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private ChangeOsVersion changeOsVersion() {
            return new ChangeOsVersion((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private GetChangedOsVersion getChangedOsVersion() {
            return new GetChangedOsVersion((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private MarkAsDismissed markAsDismissed() {
            return new MarkAsDismissed((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private CheckDismissedPopup checkDismissedPopup() {
            return new CheckDismissedPopup((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private GetRejectedUpdateVersion getRejectedUpdateVersion() {
            return new GetRejectedUpdateVersion((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private SetRejectedUpdateVersion setRejectedUpdateVersion() {
            return new SetRejectedUpdateVersion((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private GetTutorialState getTutorialState() {
            return new GetTutorialState((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private SetTutorialState setTutorialState() {
            return new SetTutorialState((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private RequestWebToWeb requestWebToWeb() {
            return new RequestWebToWeb((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private RequestLogOut requestLogOut() {
            return new RequestLogOut((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private RequestJoin requestJoin() {
            return new RequestJoin((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private GetDirectWebPath getDirectWebPath() {
            return new GetDirectWebPath((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private RequestLogin requestLogin() {
            return new RequestLogin((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private RequestDirectWeb requestDirectWeb() {
            return new RequestDirectWeb((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private ClearAlarmBadge clearAlarmBadge() {
            return new ClearAlarmBadge((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private RequestPutUserInit requestPutUserInit() {
            return new RequestPutUserInit((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private RequestAutoLogin requestAutoLogin() {
            return new RequestAutoLogin((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        /**
         * Called by both tidUseCases and splashUseCases, so SplashViewModel receives two separate
         * instances of this use case, both backed by one repository.
         */
        private HasNetworkConnection hasNetworkConnection() {
            return new HasNetworkConnection((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private GetAccessToken getAccessToken() {
            return new GetAccessToken((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private GetAlarmDetailPath getAlarmDetailPath() {
            return new GetAlarmDetailPath((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private SetLoginStatus setLoginStatus() {
            return new SetLoginStatus((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private IsLoggedIn isLoggedIn() {
            return new IsLoggedIn((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private GetSideMenu getSideMenu() {
            return new GetSideMenu((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private GetTargetLinkUri getTargetLinkUri() {
            return new GetTargetLinkUri((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private InitializeSdk initializeSdk() {
            return new InitializeSdk((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private GetClientId getClientId() {
            return new GetClientId((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private GetSdkVersion getSdkVersion() {
            return new GetSdkVersion((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        /**
         * Used in three bundles (network, tid and splash), each getting its own instance. The
         * feature MainViewModel, for example, receives two of them, one from tidUseCases and one
         * from networkUseCases.
         */
        private RequestPutPushToken requestPutPushToken() {
            return new RequestPutPushToken((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private RequestPutReadNotifications requestPutReadNotifications() {
            return new RequestPutReadNotifications((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        /**
         * Shared by tidUseCases and splashUseCases, again as separate objects over the same
         * repository.
         */
        private RequestGetMemberProfile requestGetMemberProfile() {
            return new RequestGetMemberProfile((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private RequestGetUserOtp requestGetUserOtp() {
            return new RequestGetUserOtp((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private RequestPutUserLogout requestPutUserLogout() {
            return new RequestPutUserLogout((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private RequestGetUserRefresh requestGetUserRefresh() {
            return new RequestGetUserRefresh((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private RequestGetRefresh requestGetRefresh() {
            return new RequestGetRefresh((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        /**
         * Appears in both networkUseCases and splashUseCases, and each bundle builds its own copy.
         */
        private RequestGetInit requestGetInit() {
            return new RequestGetInit((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private IsPermissionGuideShown isPermissionGuideShown() {
            return new IsPermissionGuideShown((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        private SetPermissionGuideShown setPermissionGuideShown() {
            return new SetPermissionGuideShown((TidRepository) this.applicationComponentImpl.tidRepositoryProvider.get());
        }

        /**
         * Assigns ids 0 to 8 in the same order as the switch below and the map entries. Each
         * provider captures this.viewModelComponentImpl, which the constructor sets before calling
         * this method, so the providers can reach the factory methods.
         */
        private void initialize(SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
            this.authCodeViewModelProvider = new ApplicationComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.applicationComponentImpl, activityRetainedComponentImpl, this.viewModelComponentImpl, 0);
            this.configViewModelProvider = new ApplicationComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.applicationComponentImpl, activityRetainedComponentImpl, this.viewModelComponentImpl, 1);
            this.directWebViewModelProvider = new ApplicationComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.applicationComponentImpl, activityRetainedComponentImpl, this.viewModelComponentImpl, 2);
            this.homeViewModelProvider = new ApplicationComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.applicationComponentImpl, activityRetainedComponentImpl, this.viewModelComponentImpl, 3);
            this.mainViewModelProvider = new ApplicationComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.applicationComponentImpl, activityRetainedComponentImpl, this.viewModelComponentImpl, 4);
            this.featureMainViewModelProvider = new ApplicationComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.applicationComponentImpl, activityRetainedComponentImpl, this.viewModelComponentImpl, 5);
            this.otpAuthViewModelProvider = new ApplicationComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.applicationComponentImpl, activityRetainedComponentImpl, this.viewModelComponentImpl, 6);
            this.qrLoginViewModelProvider = new ApplicationComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.applicationComponentImpl, activityRetainedComponentImpl, this.viewModelComponentImpl, 7);
            this.splashViewModelProvider = new ApplicationComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.applicationComponentImpl, activityRetainedComponentImpl, this.viewModelComponentImpl, 8);
        }

        /**
         * The expected size of nine matches the nine entries. Guava's build() rejects duplicate
         * keys, which is why the two MainViewModel classes must keep distinct fully qualified
         * names, for example com.weldano.tid.MainViewModel and
         * com.weldano.tid.presentation.feature.main.MainViewModel. Looking up a name returns its
         * provider, and calling get() on it builds a new view model.
         */
        @Override
        public Map getHiltViewModelMap() {
            return ImmutableMap.builderWithExpectedSize(9).put(AuthCodeViewModel.class.getName(), this.authCodeViewModelProvider).put(ConfigViewModel.class.getName(), this.configViewModelProvider).put(DirectWebViewModel.class.getName(), this.directWebViewModelProvider).put(HomeViewModel.class.getName(), this.homeViewModelProvider).put(MainViewModel.class.getName(), this.mainViewModelProvider).put(com.weldano.tid.presentation.feature.main.MainViewModel.class.getName(), this.featureMainViewModelProvider).put(OtpAuthViewModel.class.getName(), this.otpAuthViewModelProvider).put(QrLoginViewModel.class.getName(), this.qrLoginViewModelProvider).put(SplashViewModel.class.getName(), this.splashViewModelProvider).build();
        }

        @Override
        public Map getHiltViewModelAssistedMap() {
            // Returns an empty immutable map, so no view model is listed here.
            return ImmutableMap.of();
        }

        /**
         * Maps an id to one view model constructor. It holds the root component for the Firebase
         * repository and the view model component for the use-case bundles.
         */
        private static final class ViewModelSwitchingProvider implements Provider {

            private final ApplicationComponentImpl applicationComponentImpl;
            private final ApplicationComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl;
            private final ViewModelComponentImpl viewModelComponentImpl;
            private final int id;

            ViewModelSwitchingProvider(ApplicationComponentImpl applicationComponentImpl, ApplicationComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl, ViewModelComponentImpl viewModelComponentImpl, int id) {
                this.applicationComponentImpl = applicationComponentImpl;
                this.activityRetainedComponentImpl = activityRetainedComponentImpl;
                this.viewModelComponentImpl = viewModelComponentImpl;
                this.id = id;
            }

            @Override
            public Object get() {
                switch(this.id) {
                    case 0:
                        // Needs only the cached Firebase repository, so building it creates no
                        // use-case objects at all.
                        return new AuthCodeViewModel((FirebaseRepository) this.applicationComponentImpl.firebaseRepositoryProvider.get());
                    case 1:
                        // Builds a full tidUseCases bundle of 31 new use cases, alongside the
                        // shared Firebase repository.
                        return new ConfigViewModel(this.viewModelComponentImpl.tidUseCases(), (FirebaseRepository) this.applicationComponentImpl.firebaseRepositoryProvider.get());
                    case 2:
                        return new DirectWebViewModel(this.viewModelComponentImpl.tidUseCases(), (FirebaseRepository) this.applicationComponentImpl.firebaseRepositoryProvider.get());
                    case 3:
                        // Combines the tid bundle with the five preference use cases, giving 36
                        // new use-case objects over the two shared repositories.
                        return new HomeViewModel(this.viewModelComponentImpl.tidUseCases(), this.viewModelComponentImpl.preferenceUseCases());
                    case 4:
                        // The same-package MainViewModel, which takes only the tid and network
                        // bundles, 31 plus 7 new use cases.
                        return new MainViewModel(this.viewModelComponentImpl.tidUseCases(), this.viewModelComponentImpl.networkUseCases());
                    case 5:
                        // The heaviest case: 31 tid, 7 network and 5 preference use cases, 43 new
                        // objects in all, plus the shared Firebase repository. Every one of those
                        // use cases still points at the single cached TidRepository or
                        // PreferenceRepository.
                        return new com.weldano.tid.presentation.feature.main.MainViewModel(this.viewModelComponentImpl.tidUseCases(), this.viewModelComponentImpl.networkUseCases(), this.viewModelComponentImpl.preferenceUseCases(), (FirebaseRepository) this.applicationComponentImpl.firebaseRepositoryProvider.get());
                    case 6:
                        return new OtpAuthViewModel(this.viewModelComponentImpl.tidUseCases(), this.viewModelComponentImpl.networkUseCases());
                    case 7:
                        return new QrLoginViewModel(this.viewModelComponentImpl.tidUseCases());
                    case 8:
                        // Passes the six-member splash bundle first and the 31-member tid bundle
                        // second, matching the constructor's parameter order.
                        return new SplashViewModel(this.viewModelComponentImpl.splashUseCases(), this.viewModelComponentImpl.tidUseCases());
                    default:
                        // Unreachable for ids 0 to 8 assigned in initialize. Any other id fails
                        // with an AssertionError carrying that id.
                        throw new AssertionError(this.id);
                }
            }
        }

        /**
         * Builds 31 new use cases in the exact parameter order of the bundle's constructor. Since
         * each factory method makes a fresh object, two view models never share a use-case
         * instance, only the repositories behind them.
         */
        private TidUseCases tidUseCases() {
            return new TidUseCases(this.getClientId(), this.getSdkVersion(), this.getTargetLinkUri(), this.getSideMenu(), this.getAlarmDetailPath(), this.isLoggedIn(), this.setLoginStatus(), this.getAccessToken(), this.hasNetworkConnection(), this.requestAutoLogin(), this.requestPutUserInit(), this.requestDirectWeb(), this.getDirectWebPath(), this.requestLogin(), this.requestJoin(), this.requestLogOut(), this.requestWebToWeb(), this.getTutorialState(), this.setTutorialState(), this.markAsDismissed(), this.checkDismissedPopup(), this.getRejectedUpdateVersion(), this.setRejectedUpdateVersion(), this.requestGetMemberProfile(), this.changeOsVersion(), this.getChangedOsVersion(), this.checkPassword(), this.getOtpNumber(), this.requestPutPushToken(), this.initializeSdk(), this.clearAlarmBadge());
        }

        /**
         * Six new use cases. hasNetworkConnection, requestGetInit, requestGetMemberProfile and
         * requestPutPushToken are built again here even when a tid or network bundle already made
         * its own copies.
         */
        private SplashUseCases splashUseCases() {
            return new SplashUseCases(this.isPermissionGuideShown(), this.setPermissionGuideShown(), this.hasNetworkConnection(), this.requestGetInit(), this.requestGetMemberProfile(), this.requestPutPushToken());
        }

        /**
         * The self reference and both parent references are set before initialize runs, because
         * initialize passes this.viewModelComponentImpl and activityRetainedComponentImpl into
         * every switching provider. Calling it earlier would leave the providers holding null.
         */
        private ViewModelComponentImpl(ApplicationComponentImpl applicationComponentImpl, ApplicationComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl, SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
            this.viewModelComponentImpl = this;
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.initialize(savedStateHandle, viewModelLifecycle);
        }

    }
}
