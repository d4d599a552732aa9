/*
 * Maps injectable SDK classes to routines that pull their dependencies out of a
 * DependencyContainer and hand them over through setter calls. A caller looks up the target's
 * Class in INJECTORS. The stored lambda casts the untyped target to that class and forwards it,
 * with the container, to the matching inject function. Each inject function asks the container for
 * one instance per dependency type, casts it and passes it to the matching setter. This object
 * keeps no state between calls, and the setters run only when a caller invokes an injector.
 */
package io.didomi.sdk.core.injection.generated

import android.content.SharedPreferences

import androidx.compose.runtime.internal.StabilityInferred

import io.didomi.sdk.ConfigurationRepository
import io.didomi.sdk.ConnectivityHelper
import io.didomi.sdk.ConsentNoticeBottomFragment
import io.didomi.sdk.ConsentNoticePopupFragment
import io.didomi.sdk.ConsentRepository
import io.didomi.sdk.ContextHelper
import io.didomi.sdk.DcsRepository
import io.didomi.sdk.DependencyContainer
import io.didomi.sdk.DeviceStorageDisclosureFragment
import io.didomi.sdk.Didomi
import io.didomi.sdk.GcmRepository
import io.didomi.sdk.HttpRequestHelper
import io.didomi.sdk.IabStorageRepository
import io.didomi.sdk.JavaScriptEngine
import io.didomi.sdk.LanguagesHelper
import io.didomi.sdk.MetricsApiEventsRepository
import io.didomi.sdk.MobileUiProvider
import io.didomi.sdk.MultiUserSyncManager
import io.didomi.sdk.NavigationManager
import io.didomi.sdk.PurposeCategoryFragment
import io.didomi.sdk.PurposeDetailFragment
import io.didomi.sdk.PurposeVendorsFragment
import io.didomi.sdk.PurposesFragment
import io.didomi.sdk.PurposesTranslationsRepository
import io.didomi.sdk.RemoteFilesHelper
import io.didomi.sdk.ResourcesHelper
import io.didomi.sdk.SdkStorageDisclosureFragment
import io.didomi.sdk.SelectedDisclosureContentFragment
import io.didomi.sdk.StepDescriptor
import io.didomi.sdk.SyncManager
import io.didomi.sdk.TVPurposeCategoryFragment
import io.didomi.sdk.TVPurposesFragment
import io.didomi.sdk.TVVendorsFragment
import io.didomi.sdk.TokenRepository
import io.didomi.sdk.UiProvider
import io.didomi.sdk.UiStateRepository
import io.didomi.sdk.UserChoicesInfoProvider
import io.didomi.sdk.UserInfoFragment
import io.didomi.sdk.UserRepository
import io.didomi.sdk.UserStatusRepository
import io.didomi.sdk.UserStorageRepository
import io.didomi.sdk.VendorDetailFragment
import io.didomi.sdk.VendorRepository
import io.didomi.sdk.VendorsFragment
import io.didomi.sdk.WebViewUIFragment
import io.didomi.sdk.apiEvents.ApiEventsRepository
import io.didomi.sdk.core.annotation.IoDispatcher
import io.didomi.sdk.core.annotation.MainDispatcher
import io.didomi.sdk.notice.ctv.TVConsentNoticeFragment
import io.didomi.sdk.preferences.ctv.TVPreferencesDialogActivity
import io.didomi.sdk.ui.activity.JsonLayoutActivity

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Used for injecting dependency in Android class.
 */
@StabilityInferred(parameters = 0)
public object InjectionMetadata {
    /**
     * Exposed as a plain static field, so Java callers read it without a getter. Keys are exact
     * Class objects, so looking up a subclass's Class finds no entry. Each lambda casts its
     * target, and that cast throws ClassCastException if the object passed is not an instance of
     * the key's class. mapOf keeps insertion order and each key appears once. For example, a
     * Didomi instance passed under Didomi::class.java runs injectDidomi with that instance.
     */
    @JvmField
    public val INJECTORS: Map<Class<*>, (target: Any, container: DependencyContainer) -> Unit> = mapOf(
        Didomi::class.java to { target: Any, container: DependencyContainer ->
            injectDidomi(target as Didomi, container)
        },
        TVConsentNoticeFragment::class.java to { target: Any, container: DependencyContainer ->
            injectTVConsentNoticeFragment(target as TVConsentNoticeFragment, container)
        },
        ConsentNoticeBottomFragment::class.java to { target: Any, container: DependencyContainer ->
            injectConsentNoticeBottomFragment(target as ConsentNoticeBottomFragment, container)
        },
        ConsentNoticePopupFragment::class.java to { target: Any, container: DependencyContainer ->
            injectConsentNoticePopupFragment(target as ConsentNoticePopupFragment, container)
        },
        TVPreferencesDialogActivity::class.java to { target: Any, container: DependencyContainer ->
            injectTVPreferencesDialogActivity(target as TVPreferencesDialogActivity,
                    container)
        },
        TVPurposeCategoryFragment::class.java to { target: Any, container: DependencyContainer ->
            injectTVPurposeCategoryFragment(target as TVPurposeCategoryFragment, container)
        },
        TVPurposesFragment::class.java to { target: Any, container: DependencyContainer ->
            injectTVPurposesFragment(target as TVPurposesFragment, container)
        },
        StepDescriptor::class.java to { target: Any, container: DependencyContainer ->
            injectAdditionalDataProcessingDetailFragment(target as StepDescriptor, container)
        },
        PurposeCategoryFragment::class.java to { target: Any, container: DependencyContainer ->
            injectPurposeCategoryFragment(target as PurposeCategoryFragment, container)
        },
        PurposeDetailFragment::class.java to { target: Any, container: DependencyContainer ->
            injectPurposeDetailFragment(target as PurposeDetailFragment, container)
        },
        PurposeVendorsFragment::class.java to { target: Any, container: DependencyContainer ->
            injectPurposeVendorsFragment(target as PurposeVendorsFragment, container)
        },
        PurposesFragment::class.java to { target: Any, container: DependencyContainer ->
            injectPurposesFragment(target as PurposesFragment, container)
        },
        SdkStorageDisclosureFragment::class.java to { target: Any, container: DependencyContainer ->
            injectSdkStorageDisclosureFragment(target as SdkStorageDisclosureFragment, container)
        },
        JsonLayoutActivity::class.java to { target: Any, container: DependencyContainer ->
            injectJsonLayoutActivity(target as JsonLayoutActivity, container)
        },
        UserInfoFragment::class.java to { target: Any, container: DependencyContainer ->
            injectUserInfoFragment(target as UserInfoFragment, container)
        },
        TVVendorsFragment::class.java to { target: Any, container: DependencyContainer ->
            injectTVVendorsFragment(target as TVVendorsFragment, container)
        },
        DeviceStorageDisclosureFragment::class.java to { target: Any, container: DependencyContainer ->
            injectDeviceStorageDisclosureFragment(target as DeviceStorageDisclosureFragment, container)
        },
        SelectedDisclosureContentFragment::class.java to { target: Any, container: DependencyContainer ->
            injectSelectedDisclosureContentFragment(target as SelectedDisclosureContentFragment, container)
        },
        VendorDetailFragment::class.java to { target: Any, container: DependencyContainer ->
            injectVendorDetailFragment(target as VendorDetailFragment, container)
        },
        VendorsFragment::class.java to { target: Any, container: DependencyContainer ->
            injectVendorsFragment(target as VendorsFragment, container)
        },
        WebViewUIFragment::class.java to { target: Any, container: DependencyContainer ->
            injectWebViewUIFragment(target as WebViewUIFragment, container)
        },
    )

    /**
     * Serves the StepDescriptor entry of INJECTORS and sets the mobile UI provider before the
     * general one. Each argument comes from container.get, keyed by the dependency's Class. A null
     * result fails the non-null cast with NullPointerException, and an object of another type
     * fails with ClassCastException. Either way the failure happens before that setter runs.
     */
    fun injectAdditionalDataProcessingDetailFragment(target: StepDescriptor, container: DependencyContainer): Unit
            {
        target.setMobileUiProvider(container.get(MobileUiProvider::class.java) as MobileUiProvider)
        target.setUiProvider(container.get(UiProvider::class.java) as UiProvider)
    }

    /**
     * Gives the bottom consent notice the general UI provider, the navigation manager and the
     * mobile UI provider. Calls run top to bottom, so if a later lookup throws, the earlier
     * setters have already been applied and the fragment is left partly injected.
     */
    fun injectConsentNoticeBottomFragment(target: ConsentNoticeBottomFragment, container: DependencyContainer): Unit {
        target.setUiProvider(container.get(UiProvider::class.java) as UiProvider)
        target.setNavigationManager(container.get(NavigationManager::class.java) as NavigationManager)
        target.setMobileUiProvider(container.get(MobileUiProvider::class.java) as MobileUiProvider)
    }

    /**
     * Takes the same three dependencies as the bottom notice, but the mobile UI provider is set
     * before the navigation manager.
     */
    fun injectConsentNoticePopupFragment(target: ConsentNoticePopupFragment, container: DependencyContainer): Unit {
        target.setUiProvider(container.get(UiProvider::class.java) as UiProvider)
        target.setMobileUiProvider(container.get(MobileUiProvider::class.java) as MobileUiProvider)
        target.setNavigationManager(container.get(NavigationManager::class.java) as NavigationManager)
    }

    /**
     * Receives the same two providers, in the same order, as the SDK storage disclosure fragment.
     */
    fun injectDeviceStorageDisclosureFragment(target: DeviceStorageDisclosureFragment, container: DependencyContainer): Unit {
        target.setMobileUiProvider(container.get(MobileUiProvider::class.java) as MobileUiProvider)
        target.setUiProvider(container.get(UiProvider::class.java) as UiProvider)
    }

    /**
     * Didomi receives the widest set here: repositories, helpers, both sync managers, shared
     * preferences and two dispatchers, resolved one at a time in the listed order. Each setter
     * gets the result of its own container.get call. Whether repeated calls return the same
     * instance is up to the container. The only check on each result is the cast, so the container
     * must hold every listed type before Didomi is injected.
     */
    fun injectDidomi(target: Didomi, container: DependencyContainer): Unit {
        target.setApiEventsRepository(container.get(ApiEventsRepository::class.java) as ApiEventsRepository)
        target.setMetricsApiEventsRepository(container.get(MetricsApiEventsRepository::class.java) as MetricsApiEventsRepository)
        target.setConfigurationRepository(container.get(ConfigurationRepository::class.java) as ConfigurationRepository)
        target.setPurposesTranslationsRepository(container.get(PurposesTranslationsRepository::class.java) as PurposesTranslationsRepository)
        target.setConnectivityHelper(container.get(ConnectivityHelper::class.java) as ConnectivityHelper)
        target.setConsentRepository(container.get(ConsentRepository::class.java) as ConsentRepository)
        target.setContextHelper(container.get(ContextHelper::class.java) as ContextHelper)
        target.setGcmRepository(container.get(GcmRepository::class.java) as GcmRepository)
        target.setHttpRequestHelper(container.get(HttpRequestHelper::class.java) as HttpRequestHelper)
        target.setLanguagesHelper(container.get(LanguagesHelper::class.java) as LanguagesHelper)
        target.setRemoteFilesHelper(container.get(RemoteFilesHelper::class.java) as RemoteFilesHelper)
        target.setResourcesHelper(container.get(ResourcesHelper::class.java) as ResourcesHelper)
        // SharedPreferences is looked up by the Android interface type, so the container must have
        // it bound under SharedPreferences::class.java and not under an implementation class.
        target.setSharedPreferences(container.get(SharedPreferences::class.java) as
                SharedPreferences)
        target.setSyncManager(container.get(SyncManager::class.java) as SyncManager)
        target.setMultiUserSyncManager(container.get(MultiUserSyncManager::class.java) as MultiUserSyncManager)
        target.setIabStorageRepository(container.get(IabStorageRepository::class.java) as IabStorageRepository)
        target.setUiStateRepository(container.get(UiStateRepository::class.java) as UiStateRepository)
        target.setUiProvider(container.get(UiProvider::class.java) as UiProvider)
        target.setUserChoicesInfoProvider(container.get(UserChoicesInfoProvider::class.java) as UserChoicesInfoProvider)
        target.setUserStatusRepository(container.get(UserStatusRepository::class.java) as UserStatusRepository)
        target.setUserRepository(container.get(UserRepository::class.java) as UserRepository)
        target.setUserStorageRepository(container.get(UserStorageRepository::class.java) as UserStorageRepository)
        target.setVendorRepository(container.get(VendorRepository::class.java) as VendorRepository)
        target.setNavigationManager(container.get(NavigationManager::class.java) as NavigationManager)
        target.setDcsRepository(container.get(DcsRepository::class.java) as DcsRepository)
        target.setTokenRepository(container.get(TokenRepository::class.java) as TokenRepository)
        target.setJavaScriptEngine(container.get(JavaScriptEngine::class.java) as JavaScriptEngine)
        // Both dispatchers have the type CoroutineDispatcher, so a lookup by type alone could not
        // tell them apart. getQualified adds the qualifier annotation class as a second key, and
        // IoDispatcher picks this binding.
        target.setIoDispatcher(container.getQualified(CoroutineDispatcher::class.java,
                IoDispatcher::class.java) as CoroutineDispatcher)
        // Same qualified lookup with MainDispatcher. Swapping the two annotation classes would put
        // the IO dispatcher into the main slot and the reverse.
        target.setMainDispatcher(container.getQualified(CoroutineDispatcher::class.java,
                MainDispatcher::class.java) as CoroutineDispatcher)
    }

    /**
     * Unlike the fragments, which only take UI providers and navigation, the JSON layout activity
     * also needs the configuration repository and the languages helper.
     */
    fun injectJsonLayoutActivity(target: JsonLayoutActivity, container: DependencyContainer): Unit {
        target.setConfigurationRepository(container.get(ConfigurationRepository::class.java) as ConfigurationRepository)
        target.setLanguagesHelper(container.get(LanguagesHelper::class.java) as LanguagesHelper)
        target.setUiProvider(container.get(UiProvider::class.java) as UiProvider)
    }

    /**
     * Purpose category, purpose detail, selected disclosure content and user info fragments each
     * take only the mobile UI provider.
     */
    fun injectPurposeCategoryFragment(target: PurposeCategoryFragment, container: DependencyContainer): Unit {
        target.setMobileUiProvider(container.get(MobileUiProvider::class.java) as MobileUiProvider)
    }

    /**
     * Single mobile UI provider lookup; a missing binding throws from the cast and leaves the
     * fragment without it.
     */
    fun injectPurposeDetailFragment(target: PurposeDetailFragment, container: DependencyContainer): Unit {
        target.setMobileUiProvider(container.get(MobileUiProvider::class.java) as MobileUiProvider)
    }

    /**
     * Purpose vendors fragment gets both providers, mobile first.
     */
    fun injectPurposeVendorsFragment(target: PurposeVendorsFragment, container: DependencyContainer): Unit {
        target.setMobileUiProvider(container.get(MobileUiProvider::class.java) as MobileUiProvider)
        target.setUiProvider(container.get(UiProvider::class.java) as UiProvider)
    }

    /**
     * The purposes list is the only mobile list fragment here that also receives the navigation
     * manager.
     */
    fun injectPurposesFragment(target: PurposesFragment, container: DependencyContainer): Unit {
        target.setMobileUiProvider(container.get(MobileUiProvider::class.java) as MobileUiProvider)
        target.setNavigationManager(container.get(NavigationManager::class.java) as NavigationManager)
    }

    /**
     * Same pair and order as the device storage disclosure fragment.
     */
    fun injectSdkStorageDisclosureFragment(target: SdkStorageDisclosureFragment, container: DependencyContainer): Unit {
        target.setMobileUiProvider(container.get(MobileUiProvider::class.java) as MobileUiProvider)
        target.setUiProvider(container.get(UiProvider::class.java) as UiProvider)
    }

    /**
     * Like the purpose detail fragment, this needs only the mobile UI provider.
     */
    fun injectSelectedDisclosureContentFragment(target: SelectedDisclosureContentFragment, container: DependencyContainer): Unit {
        target.setMobileUiProvider(container.get(MobileUiProvider::class.java) as MobileUiProvider)
    }

    /**
     * The TV notice gets the general UI provider and the navigation manager but no mobile UI
     * provider, unlike the two mobile notice fragments.
     */
    fun injectTVConsentNoticeFragment(target: TVConsentNoticeFragment, container: DependencyContainer): Unit {
        target.setUiProvider(container.get(UiProvider::class.java) as UiProvider)
        target.setNavigationManager(container.get(NavigationManager::class.java) as NavigationManager)
    }

    /**
     * Same pair, in the same order, as the TV consent notice.
     */
    fun injectTVPreferencesDialogActivity(target: TVPreferencesDialogActivity,
            container: DependencyContainer): Unit {
        target.setUiProvider(container.get(UiProvider::class.java) as UiProvider)
        target.setNavigationManager(container.get(NavigationManager::class.java) as NavigationManager)
    }

    /**
     * TV purpose category, TV purposes and TV vendors screens each receive only the general UI
     * provider.
     */
    fun injectTVPurposeCategoryFragment(target: TVPurposeCategoryFragment, container: DependencyContainer): Unit {
        target.setUiProvider(container.get(UiProvider::class.java) as UiProvider)
    }

    /**
     * Single lookup; nothing else is injected into this screen here.
     */
    fun injectTVPurposesFragment(target: TVPurposesFragment, container: DependencyContainer): Unit {
        target.setUiProvider(container.get(UiProvider::class.java) as UiProvider)
    }

    /**
     * Single lookup of the general UI provider, as for the other TV list screens.
     */
    fun injectTVVendorsFragment(target: TVVendorsFragment, container: DependencyContainer): Unit {
        target.setUiProvider(container.get(UiProvider::class.java) as UiProvider)
    }

    /**
     * Only the mobile UI provider is set.
     */
    fun injectUserInfoFragment(target: UserInfoFragment, container: DependencyContainer): Unit {
        target.setMobileUiProvider(container.get(MobileUiProvider::class.java) as MobileUiProvider)
    }

    /**
     * Vendor detail takes the mobile provider first, then the general one, in the same order as
     * the vendors list.
     */
    fun injectVendorDetailFragment(target: VendorDetailFragment, container: DependencyContainer): Unit {
        target.setMobileUiProvider(container.get(MobileUiProvider::class.java) as MobileUiProvider)
        target.setUiProvider(container.get(UiProvider::class.java) as UiProvider)
    }

    /**
     * Same two providers as vendor detail, so both vendor screens resolve identical bindings.
     */
    fun injectVendorsFragment(target: VendorsFragment, container: DependencyContainer): Unit {
        target.setMobileUiProvider(container.get(MobileUiProvider::class.java) as MobileUiProvider)
        target.setUiProvider(container.get(UiProvider::class.java) as UiProvider)
    }

    /**
     * Sets the general UI provider before the mobile one, the reverse of the vendor fragments; a
     * failure on the second lookup leaves only the first set.
     */
    fun injectWebViewUIFragment(target: WebViewUIFragment, container: DependencyContainer): Unit {
        target.setUiProvider(container.get(UiProvider::class.java) as UiProvider)
        target.setMobileUiProvider(container.get(MobileUiProvider::class.java) as MobileUiProvider)
    }
}
