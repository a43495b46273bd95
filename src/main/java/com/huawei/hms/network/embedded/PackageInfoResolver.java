/*
 * Implements its PackageManager overrides by forwarding each one to the package manager taken from
 * a Context, so callers holding this object get that manager's answers. The context is asked for
 * its package manager once, in the constructor, and that instance is kept in the public final
 * field base, the class's one field. Each override passes its arguments through in the order
 * received and returns base's result as is. Any exception, such as NameNotFoundException, reaches
 * the caller untouched. Nothing is filtered, cached or rewritten, so a subclass can override one
 * method to change a single answer while the rest keep delegating.
 */
package com.huawei.hms.network.embedded;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The package manager of the network kit's context wrapper: answers every query through the
 * package manager of the context it wraps.
 */
@SuppressWarnings({"deprecation", "unchecked", "rawtypes"})
public class PackageInfoResolver extends PackageManager {
    // Set once from the context in the constructor and never replaced, since it is final; every
    // override calls through this one instance, so a null here would make each call throw
    // NullPointerException.
    public final PackageManager base;

    // Asks the context for its package manager at once, so a null context throws
    // NullPointerException here, and a different manager the context returns later is not picked
    // up by this object.
    public PackageInfoResolver(Context context) {
        this.base = context.getPackageManager();
    }

    // Name lookup: the flags int reaches base bit for bit, and an unknown name comes back as the
    // NameNotFoundException that base throws, since nothing here catches it.
    @Override
    public android.content.pm.PackageInfo getPackageInfo(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getPackageInfo(a0, a1);
    }

    // Same lookup keyed by a VersionedPackage, a name paired with a version code; the object goes
    // to base as received, without its fields being read here.
    @Override
    public android.content.pm.PackageInfo getPackageInfo(android.content.pm.VersionedPackage a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getPackageInfo(a0, a1);
    }

    // Per-user variant that keeps the three arguments in the order received; reordering them here
    // would silently send the flags to where base expects the other int.
    @Override
    public android.content.pm.PackageInfo getPackageInfoAsUser(java.lang.String a0, int a1, int a2) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getPackageInfoAsUser(a0, a1, a2);
    }

    // Maps current package names to canonical ones; the array object itself is passed to base, and
    // whatever array base returns, null included, is returned as is.
    @Override
    public java.lang.String[] currentToCanonicalPackageNames(java.lang.String[] a0) {
        return base.currentToCanonicalPackageNames(a0);
    }

    // Reverse of the mapping above, with the same pass-through of the array and of a null result.
    @Override
    public java.lang.String[] canonicalToCurrentPackageNames(java.lang.String[] a0) {
        return base.canonicalToCurrentPackageNames(a0);
    }

    // A package with no launcher entry gets a null intent from base, and that null is returned
    // unchanged, so callers must check for it.
    @Override
    public android.content.Intent getLaunchIntentForPackage(java.lang.String a0) {
        return base.getLaunchIntentForPackage(a0);
    }

    // Leanback launch lookup, with the same null pass-through as the launcher lookup above.
    @Override
    public android.content.Intent getLeanbackLaunchIntentForPackage(java.lang.String a0) {
        return base.getLeanbackLaunchIntentForPackage(a0);
    }

    // Car launch lookup; no fallback to the plain launcher intent is tried here when base returns
    // null.
    @Override
    public android.content.Intent getCarLaunchIntentForPackage(java.lang.String a0) {
        return base.getCarLaunchIntentForPackage(a0);
    }

    // Group ids of a package; the int array comes straight from base, and an unknown package
    // raises NameNotFoundException through this method.
    @Override
    public int[] getPackageGids(java.lang.String a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getPackageGids(a0);
    }

    // Overload with a flags int; Java picks it over the one-argument form by arity alone, and each
    // form reaches the matching overload on base.
    @Override
    public int[] getPackageGids(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getPackageGids(a0, a1);
    }

    // Uid lookup by name with flags; this class adds no caching, so every call queries base again.
    @Override
    public int getPackageUid(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getPackageUid(a0, a1);
    }

    // The two per-user uid overloads differ only by arity, and each forwards to the base overload
    // with the same number of ints.
    @Override
    public int getPackageUidAsUser(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getPackageUidAsUser(a0, a1);
    }

    @Override
    public int getPackageUidAsUser(java.lang.String a0, int a1, int a2) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getPackageUidAsUser(a0, a1, a2);
    }

    // Permission metadata by name with flags; an unknown permission name raises
    // NameNotFoundException from base, which passes through uncaught.
    @Override
    public android.content.pm.PermissionInfo getPermissionInfo(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getPermissionInfo(a0, a1);
    }

    // Lists the permissions of a group; the list object that base returns is handed back directly
    // rather than copied here.
    @Override
    public java.util.List<android.content.pm.PermissionInfo> queryPermissionsByGroup(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.queryPermissionsByGroup(a0, a1);
    }

    // A no-argument query whose answer depends only on base, since this class holds no other
    // state.
    @Override
    public boolean arePermissionsIndividuallyControlled() {
        return base.arePermissionsIndividuallyControlled();
    }

    @Override
    public boolean isWirelessConsentModeEnabled() {
        return base.isWirelessConsentModeEnabled();
    }

    // Group metadata lookup, failing with NameNotFoundException from base for an unknown group
    // name.
    @Override
    public android.content.pm.PermissionGroupInfo getPermissionGroupInfo(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getPermissionGroupInfo(a0, a1);
    }

    @Override
    public java.util.List<android.content.pm.PermissionGroupInfo> getAllPermissionGroups(int a0) {
        return base.getAllPermissionGroups(a0);
    }

    // Application metadata by package name; the flag bits pass through, so which extra fields they
    // request is decided entirely by base.
    @Override
    public android.content.pm.ApplicationInfo getApplicationInfo(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getApplicationInfo(a0, a1);
    }

    // Per-user application lookup, with the name first and the two ints after it in the order
    // received.
    @Override
    public android.content.pm.ApplicationInfo getApplicationInfoAsUser(java.lang.String a0, int a1, int a2) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getApplicationInfoAsUser(a0, a1, a2);
    }

    // The activity, receiver, service and provider lookups that follow all take a ComponentName
    // and flags, and each raises NameNotFoundException from base when the component is not found.
    @Override
    public android.content.pm.ActivityInfo getActivityInfo(android.content.ComponentName a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getActivityInfo(a0, a1);
    }

    @Override
    public android.content.pm.ActivityInfo getReceiverInfo(android.content.ComponentName a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getReceiverInfo(a0, a1);
    }

    @Override
    public android.content.pm.ServiceInfo getServiceInfo(android.content.ComponentName a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getServiceInfo(a0, a1);
    }

    @Override
    public android.content.pm.ProviderInfo getProviderInfo(android.content.ComponentName a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getProviderInfo(a0, a1);
    }

    // Full list of installed packages for the given flags; it can be large, and this wrapper
    // neither filters nor pages it.
    @Override
    public java.util.List<android.content.pm.PackageInfo> getInstalledPackages(int a0) {
        return base.getInstalledPackages(a0);
    }

    // Packages matched by the given permission array; the array is passed by reference, not
    // copied.
    @Override
    public java.util.List<android.content.pm.PackageInfo> getPackagesHoldingPermissions(java.lang.String[] a0, int a1) {
        return base.getPackagesHoldingPermissions(a0, a1);
    }

    // Per-user list, with the flags first and the user int second, in the same order base takes
    // them.
    @Override
    public java.util.List<android.content.pm.PackageInfo> getInstalledPackagesAsUser(int a0, int a1) {
        return base.getInstalledPackagesAsUser(a0, a1);
    }

    // Argument order matters: the permission name comes first and the package name second, and
    // both reach base in that order, so swapping them here would ask a different question.
    @Override
    public int checkPermission(java.lang.String a0, java.lang.String a1) {
        return base.checkPermission(a0, a1);
    }

    // Two strings forwarded in the same order as checkPermission; the boolean is base's own
    // answer.
    @Override
    public boolean isPermissionRevokedByPolicy(java.lang.String a0, java.lang.String a1) {
        return base.isPermissionRevokedByPolicy(a0, a1);
    }

    // The PermissionInfo object goes to base as received, and the boolean is base's answer, not
    // computed here.
    @Override
    public boolean addPermission(android.content.pm.PermissionInfo a0) {
        return base.addPermission(a0);
    }

    // Asynchronous form of addPermission, forwarded the same way; this method returns as soon as
    // base returns.
    @Override
    public boolean addPermissionAsync(android.content.pm.PermissionInfo a0) {
        return base.addPermissionAsync(a0);
    }

    // Removal returns nothing, so any failure can only show as an exception thrown by base.
    @Override
    public void removePermission(java.lang.String a0) {
        base.removePermission(a0);
    }

    // Grant and revoke take the package, the permission and a UserHandle in that order; the handle
    // names the user on base's side.
    @Override
    public void grantRuntimePermission(java.lang.String a0, java.lang.String a1, android.os.UserHandle a2) {
        base.grantRuntimePermission(a0, a1, a2);
    }

    @Override
    public void revokeRuntimePermission(java.lang.String a0, java.lang.String a1, android.os.UserHandle a2) {
        base.revokeRuntimePermission(a0, a1, a2);
    }

    // Permission flag bits for a package and user, returned as base reports them, without masking.
    @Override
    public int getPermissionFlags(java.lang.String a0, java.lang.String a1, android.os.UserHandle a2) {
        return base.getPermissionFlags(a0, a1, a2);
    }

    // The two ints before the UserHandle are passed in the order received, and nothing here checks
    // them, so a caller that swaps them changes the wrong bits.
    @Override
    public void updatePermissionFlags(java.lang.String a0, java.lang.String a1, int a2, int a3, android.os.UserHandle a4) {
        base.updatePermissionFlags(a0, a1, a2, a3, a4);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(java.lang.String a0) {
        return base.shouldShowRequestPermissionRationale(a0);
    }

    // Signature comparison by package names; the int result is base's comparison code and is not
    // mapped to any other value here.
    @Override
    public int checkSignatures(java.lang.String a0, java.lang.String a1) {
        return base.checkSignatures(a0, a1);
    }

    // Overload comparing by uids; Java picks it when both arguments are ints, so a caller holding
    // uids reaches base's uid comparison directly.
    @Override
    public int checkSignatures(int a0, int a1) {
        return base.checkSignatures(a0, a1);
    }

    // All package names sharing one uid; when base returns null, this wrapper returns that null
    // rather than an empty array.
    @Override
    public java.lang.String[] getPackagesForUid(int a0) {
        return base.getPackagesForUid(a0);
    }

    @Override
    public java.lang.String getNameForUid(int a0) {
        return base.getNameForUid(a0);
    }

    // Batch form of the uid-to-name lookup above; the result array is base's, in base's order,
    // since nothing is reordered here.
    @Override
    public java.lang.String[] getNamesForUids(int[] a0) {
        return base.getNamesForUids(a0);
    }

    // Shared-user uid lookup, raising NameNotFoundException from base for an unknown shared user
    // name.
    @Override
    public int getUidForSharedUser(java.lang.String a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getUidForSharedUser(a0);
    }

    // Installed applications for the flags, as a list straight from base, with no filtering by
    // this class.
    @Override
    public java.util.List<android.content.pm.ApplicationInfo> getInstalledApplications(int a0) {
        return base.getInstalledApplications(a0);
    }

    @Override
    public java.util.List<android.content.pm.ApplicationInfo> getInstalledApplicationsAsUser(int a0, int a1) {
        return base.getInstalledApplicationsAsUser(a0, a1);
    }

    // The instant app queries below take either no input or a package name, and each result is
    // base's own value.
    @Override
    public java.util.List<android.content.pm.InstantAppInfo> getInstantApps() {
        return base.getInstantApps();
    }

    @Override
    public android.graphics.drawable.Drawable getInstantAppIcon(java.lang.String a0) {
        return base.getInstantAppIcon(a0);
    }

    @Override
    public boolean isInstantApp() {
        return base.isInstantApp();
    }

    @Override
    public boolean isInstantApp(java.lang.String a0) {
        return base.isInstantApp(a0);
    }

    // Both instant app cookie size limits are read from base on every call rather than stored
    // here.
    @Override
    public int getInstantAppCookieMaxBytes() {
        return base.getInstantAppCookieMaxBytes();
    }

    @Override
    public int getInstantAppCookieMaxSize() {
        return base.getInstantAppCookieMaxSize();
    }

    // Cookie bytes come back as base's array; this class keeps no copy of them.
    @Override
    public byte[] getInstantAppCookie() {
        return base.getInstantAppCookie();
    }

    // Clearing, updating and setting the cookie all write through base; only the setter reports a
    // boolean, which is base's result.
    @Override
    public void clearInstantAppCookie() {
        base.clearInstantAppCookie();
    }

    @Override
    public void updateInstantAppCookie(byte[] a0) {
        base.updateInstantAppCookie(a0);
    }

    @Override
    public boolean setInstantAppCookie(byte[] a0) {
        return base.setInstantAppCookie(a0);
    }

    // System shared library names as base lists them; a null from base is returned as is.
    @Override
    public java.lang.String[] getSystemSharedLibraryNames() {
        return base.getSystemSharedLibraryNames();
    }

    // Shared library lists for flags, and below for flags plus a user int, each returned as base's
    // list.
    @Override
    public java.util.List<android.content.pm.SharedLibraryInfo> getSharedLibraries(int a0) {
        return base.getSharedLibraries(a0);
    }

    @Override
    public java.util.List<android.content.pm.SharedLibraryInfo> getSharedLibrariesAsUser(int a0, int a1) {
        return base.getSharedLibrariesAsUser(a0, a1);
    }

    // The two package-name getters for system shared libraries are plain reads from base.
    @Override
    public java.lang.String getServicesSystemSharedLibraryPackageName() {
        return base.getServicesSystemSharedLibraryPackageName();
    }

    @Override
    public java.lang.String getSharedSystemSharedLibraryPackageName() {
        return base.getSharedSystemSharedLibraryPackageName();
    }

    // The int is a sequence number passed to base; the ChangedPackages object, or the null base
    // gives when it has none, comes straight back.
    @Override
    public android.content.pm.ChangedPackages getChangedPackages(int a0) {
        return base.getChangedPackages(a0);
    }

    // The whole feature list as an array from base; hasSystemFeature below tests a single feature
    // instead.
    @Override
    public android.content.pm.FeatureInfo[] getSystemAvailableFeatures() {
        return base.getSystemAvailableFeatures();
    }

    // Single feature test by name; the answer is base's, asked again on each call.
    @Override
    public boolean hasSystemFeature(java.lang.String a0) {
        return base.hasSystemFeature(a0);
    }

    // Overload adding an int version, chosen by arity; it reaches base's two-argument form.
    @Override
    public boolean hasSystemFeature(java.lang.String a0, int a1) {
        return base.hasSystemFeature(a0, a1);
    }

    // Resolves one Intent to base's best match; a null result for no match passes through
    // unchanged.
    @Override
    public android.content.pm.ResolveInfo resolveActivity(android.content.Intent a0, int a1) {
        return base.resolveActivity(a0, a1);
    }

    @Override
    public android.content.pm.ResolveInfo resolveActivityAsUser(android.content.Intent a0, int a1, int a2) {
        return base.resolveActivityAsUser(a0, a1, a2);
    }

    // The query methods that follow return the list of matches base finds for the Intent and
    // flags, and the per-user forms add a trailing int in the order received.
    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentActivities(android.content.Intent a0, int a1) {
        return base.queryIntentActivities(a0, a1);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentActivitiesAsUser(android.content.Intent a0, int a1, int a2) {
        return base.queryIntentActivitiesAsUser(a0, a1, a2);
    }

    // The calling ComponentName, the array of specific intents and the general intent are passed
    // by reference in the order received, followed by the flags.
    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentActivityOptions(android.content.ComponentName a0, android.content.Intent[] a1, android.content.Intent a2, int a3) {
        return base.queryIntentActivityOptions(a0, a1, a2, a3);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryBroadcastReceivers(android.content.Intent a0, int a1) {
        return base.queryBroadcastReceivers(a0, a1);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryBroadcastReceiversAsUser(android.content.Intent a0, int a1, int a2) {
        return base.queryBroadcastReceiversAsUser(a0, a1, a2);
    }

    @Override
    public android.content.pm.ResolveInfo resolveService(android.content.Intent a0, int a1) {
        return base.resolveService(a0, a1);
    }

    @Override
    public android.content.pm.ResolveInfo resolveServiceAsUser(android.content.Intent a0, int a1, int a2) {
        return base.resolveServiceAsUser(a0, a1, a2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentServices(android.content.Intent a0, int a1) {
        return base.queryIntentServices(a0, a1);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentServicesAsUser(android.content.Intent a0, int a1, int a2) {
        return base.queryIntentServicesAsUser(a0, a1, a2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentContentProvidersAsUser(android.content.Intent a0, int a1, int a2) {
        return base.queryIntentContentProvidersAsUser(a0, a1, a2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentContentProviders(android.content.Intent a0, int a1) {
        return base.queryIntentContentProviders(a0, a1);
    }

    // Provider lookup by authority name; when base returns null for no match, this method returns
    // that null.
    @Override
    public android.content.pm.ProviderInfo resolveContentProvider(java.lang.String a0, int a1) {
        return base.resolveContentProvider(a0, a1);
    }

    @Override
    public android.content.pm.ProviderInfo resolveContentProviderAsUser(java.lang.String a0, int a1, int a2) {
        return base.resolveContentProviderAsUser(a0, a1, a2);
    }

    // Takes a process name, a uid and flags in that order; the list is base's result.
    @Override
    public java.util.List<android.content.pm.ProviderInfo> queryContentProviders(java.lang.String a0, int a1, int a2) {
        return base.queryContentProviders(a0, a1, a2);
    }

    // Instrumentation metadata by component, with NameNotFoundException from base for an unknown
    // one.
    @Override
    public android.content.pm.InstrumentationInfo getInstrumentationInfo(android.content.ComponentName a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getInstrumentationInfo(a0, a1);
    }

    @Override
    public java.util.List<android.content.pm.InstrumentationInfo> queryInstrumentation(java.lang.String a0, int a1) {
        return base.queryInstrumentation(a0, a1);
    }

    // Drawable lookup by package name, resource id and ApplicationInfo; a missing drawable comes
    // back as base's null.
    @Override
    public android.graphics.drawable.Drawable getDrawable(java.lang.String a0, int a1, android.content.pm.ApplicationInfo a2) {
        return base.getDrawable(a0, a1, a2);
    }

    // The icon, banner and logo getters that follow come in ComponentName and Intent overloads;
    // each returns base's Drawable object itself and lets NameNotFoundException through.
    @Override
    public android.graphics.drawable.Drawable getActivityIcon(android.content.ComponentName a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getActivityIcon(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityIcon(android.content.Intent a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getActivityIcon(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityBanner(android.content.ComponentName a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getActivityBanner(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityBanner(android.content.Intent a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getActivityBanner(a0);
    }

    // The default icon needs no input and is read from base on each call.
    @Override
    public android.graphics.drawable.Drawable getDefaultActivityIcon() {
        return base.getDefaultActivityIcon();
    }

    // Application icon overloads: the ApplicationInfo form declares no checked exception, while
    // the name form can throw NameNotFoundException from base.
    @Override
    public android.graphics.drawable.Drawable getApplicationIcon(android.content.pm.ApplicationInfo a0) {
        return base.getApplicationIcon(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationIcon(java.lang.String a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getApplicationIcon(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationBanner(android.content.pm.ApplicationInfo a0) {
        return base.getApplicationBanner(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationBanner(java.lang.String a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getApplicationBanner(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityLogo(android.content.ComponentName a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getActivityLogo(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityLogo(android.content.Intent a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getActivityLogo(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationLogo(android.content.pm.ApplicationInfo a0) {
        return base.getApplicationLogo(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationLogo(java.lang.String a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getApplicationLogo(a0);
    }

    // The badging helpers pass the source drawable, user and bounds through; the badged result is
    // base's object, not a copy made here.
    @Override
    public android.graphics.drawable.Drawable getUserBadgedIcon(android.graphics.drawable.Drawable a0, android.os.UserHandle a1) {
        return base.getUserBadgedIcon(a0, a1);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgedDrawableForDensity(android.graphics.drawable.Drawable a0, android.os.UserHandle a1, android.graphics.Rect a2, int a3) {
        return base.getUserBadgedDrawableForDensity(a0, a1, a2, a3);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgeForDensity(android.os.UserHandle a0, int a1) {
        return base.getUserBadgeForDensity(a0, a1);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgeForDensityNoBackground(android.os.UserHandle a0, int a1) {
        return base.getUserBadgeForDensityNoBackground(a0, a1);
    }

    @Override
    public java.lang.CharSequence getUserBadgedLabel(java.lang.CharSequence a0, android.os.UserHandle a1) {
        return base.getUserBadgedLabel(a0, a1);
    }

    // Text and XML lookups take a package name, resource id and ApplicationInfo; base's result,
    // null included, is returned.
    @Override
    public java.lang.CharSequence getText(java.lang.String a0, int a1, android.content.pm.ApplicationInfo a2) {
        return base.getText(a0, a1, a2);
    }

    @Override
    public android.content.res.XmlResourceParser getXml(java.lang.String a0, int a1, android.content.pm.ApplicationInfo a2) {
        return base.getXml(a0, a1, a2);
    }

    // Label for an application, read from base on every call since nothing is cached.
    @Override
    public java.lang.CharSequence getApplicationLabel(android.content.pm.ApplicationInfo a0) {
        return base.getApplicationLabel(a0);
    }

    // The Resources lookups that follow raise NameNotFoundException from base when the activity or
    // application cannot be found.
    @Override
    public android.content.res.Resources getResourcesForActivity(android.content.ComponentName a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getResourcesForActivity(a0);
    }

    @Override
    public android.content.res.Resources getResourcesForApplication(android.content.pm.ApplicationInfo a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getResourcesForApplication(a0);
    }

    @Override
    public android.content.res.Resources getResourcesForApplication(java.lang.String a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getResourcesForApplication(a0);
    }

    @Override
    public android.content.res.Resources getResourcesForApplicationAsUser(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getResourcesForApplicationAsUser(a0, a1);
    }

    // Installs an existing package by name; the int status is base's and is not checked here
    // before returning.
    @Override
    public int installExistingPackage(java.lang.String a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.installExistingPackage(a0);
    }

    // Overload with an extra int, picked by arity and passed on after the name.
    @Override
    public int installExistingPackage(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.installExistingPackage(a0, a1);
    }

    @Override
    public int installExistingPackageAsUser(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.installExistingPackageAsUser(a0, a1);
    }

    // The verification calls take ids and codes as ints and return nothing, so their effect lies
    // wholly in base.
    @Override
    public void verifyPendingInstall(int a0, int a1) {
        base.verifyPendingInstall(a0, a1);
    }

    // The delay is a long and reaches base without being narrowed to int.
    @Override
    public void extendVerificationTimeout(int a0, int a1, long a2) {
        base.extendVerificationTimeout(a0, a1, a2);
    }

    @Override
    public void verifyIntentFilter(int a0, int a1, java.util.List<java.lang.String> a2) {
        base.verifyIntentFilter(a0, a1, a2);
    }

    // Reads and writes intent verification status for a package and user int; the write returns
    // base's boolean.
    @Override
    public int getIntentVerificationStatusAsUser(java.lang.String a0, int a1) {
        return base.getIntentVerificationStatusAsUser(a0, a1);
    }

    @Override
    public boolean updateIntentVerificationStatusAsUser(java.lang.String a0, int a1, int a2) {
        return base.updateIntentVerificationStatusAsUser(a0, a1, a2);
    }

    // Filter lists for a package, each list object returned directly from base.
    @Override
    public java.util.List<android.content.pm.IntentFilterVerificationInfo> getIntentFilterVerifications(java.lang.String a0) {
        return base.getIntentFilterVerifications(a0);
    }

    @Override
    public java.util.List<android.content.IntentFilter> getAllIntentFilters(java.lang.String a0) {
        return base.getAllIntentFilters(a0);
    }

    // Gets and sets the default browser per user int; the setter's boolean is base's answer.
    @Override
    public java.lang.String getDefaultBrowserPackageNameAsUser(int a0) {
        return base.getDefaultBrowserPackageNameAsUser(a0);
    }

    @Override
    public boolean setDefaultBrowserPackageNameAsUser(java.lang.String a0, int a1) {
        return base.setDefaultBrowserPackageNameAsUser(a0, a1);
    }

    // The installer-name setter and the update-flag setter return nothing, so any refusal by base
    // can only reach the caller as an exception.
    @Override
    public void setInstallerPackageName(java.lang.String a0, java.lang.String a1) {
        base.setInstallerPackageName(a0, a1);
    }

    @Override
    public void setUpdateAvailable(java.lang.String a0, boolean a1) {
        base.setUpdateAvailable(a0, a1);
    }

    // Deletion reports completion through the observer argument, which base calls; this method
    // returns as soon as base does.
    @Override
    public void deletePackage(java.lang.String a0, android.content.pm.IPackageDeleteObserver a1, int a2) {
        base.deletePackage(a0, a1, a2);
    }

    @Override
    public void deletePackageAsUser(java.lang.String a0, android.content.pm.IPackageDeleteObserver a1, int a2, int a3) {
        base.deletePackageAsUser(a0, a1, a2, a3);
    }

    // Installer package name as base reports it; a null passes through.
    @Override
    public java.lang.String getInstallerPackageName(java.lang.String a0) {
        return base.getInstallerPackageName(a0);
    }

    // Data and cache clearing report through their IPackageDataObserver; the per-user cache form
    // puts the user int between the name and the observer.
    @Override
    public void clearApplicationUserData(java.lang.String a0, android.content.pm.IPackageDataObserver a1) {
        base.clearApplicationUserData(a0, a1);
    }

    @Override
    public void deleteApplicationCacheFiles(java.lang.String a0, android.content.pm.IPackageDataObserver a1) {
        base.deleteApplicationCacheFiles(a0, a1);
    }

    @Override
    public void deleteApplicationCacheFilesAsUser(java.lang.String a0, int a1, android.content.pm.IPackageDataObserver a2) {
        base.deleteApplicationCacheFilesAsUser(a0, a1, a2);
    }

    // Both storage calls carry the size as a long straight to base; one reports to an observer and
    // the other to an IntentSender.
    @Override
    public void freeStorageAndNotify(java.lang.String a0, long a1, android.content.pm.IPackageDataObserver a2) {
        base.freeStorageAndNotify(a0, a1, a2);
    }

    @Override
    public void freeStorage(java.lang.String a0, long a1, android.content.IntentSender a2) {
        base.freeStorage(a0, a1, a2);
    }

    // Size info comes back through the IPackageStatsObserver that base calls, not as a return
    // value.
    @Override
    public void getPackageSizeInfoAsUser(java.lang.String a0, int a1, android.content.pm.IPackageStatsObserver a2) {
        base.getPackageSizeInfoAsUser(a0, a1, a2);
    }

    // Adds and removes preferred packages by name, and lists preferred packages for given flags,
    // all forwarded without checks.
    @Override
    public void addPackageToPreferred(java.lang.String a0) {
        base.addPackageToPreferred(a0);
    }

    @Override
    public void removePackageFromPreferred(java.lang.String a0) {
        base.removePackageFromPreferred(a0);
    }

    @Override
    public java.util.List<android.content.pm.PackageInfo> getPreferredPackages(int a0) {
        return base.getPreferredPackages(a0);
    }

    // Add and replace take the same four arguments, in this order: filter, match int, candidate
    // components and the chosen component.
    @Override
    public void addPreferredActivity(android.content.IntentFilter a0, int a1, android.content.ComponentName[] a2, android.content.ComponentName a3) {
        base.addPreferredActivity(a0, a1, a2, a3);
    }

    @Override
    public void replacePreferredActivity(android.content.IntentFilter a0, int a1, android.content.ComponentName[] a2, android.content.ComponentName a3) {
        base.replacePreferredActivity(a0, a1, a2, a3);
    }

    @Override
    public void clearPackagePreferredActivities(java.lang.String a0) {
        base.clearPackagePreferredActivities(a0);
    }

    // The two lists are filled by base as outputs, and the int returned is base's count.
    @Override
    public int getPreferredActivities(java.util.List<android.content.IntentFilter> a0, java.util.List<android.content.ComponentName> a1, java.lang.String a2) {
        return base.getPreferredActivities(a0, a1, a2);
    }

    // The list argument is filled by base as an output, and the returned component is base's
    // result.
    @Override
    public android.content.ComponentName getHomeActivities(java.util.List<android.content.pm.ResolveInfo> a0) {
        return base.getHomeActivities(a0);
    }

    // The component and application enabled-state setters take the state and flag ints raw, and
    // nothing here checks them against PackageManager's constants.
    @Override
    public void setComponentEnabledSetting(android.content.ComponentName a0, int a1, int a2) {
        base.setComponentEnabledSetting(a0, a1, a2);
    }

    @Override
    public int getComponentEnabledSetting(android.content.ComponentName a0) {
        return base.getComponentEnabledSetting(a0);
    }

    @Override
    public void setApplicationEnabledSetting(java.lang.String a0, int a1, int a2) {
        base.setApplicationEnabledSetting(a0, a1, a2);
    }

    @Override
    public int getApplicationEnabledSetting(java.lang.String a0) {
        return base.getApplicationEnabledSetting(a0);
    }

    // Flushes restrictions for a user int; nothing is returned, so the effect is wholly base's.
    @Override
    public void flushPackageRestrictionsAsUser(int a0) {
        base.flushPackageRestrictionsAsUser(a0);
    }

    // Gets and sets the hidden setting per UserHandle; the setter returns base's boolean
    // unchanged.
    @Override
    public boolean setApplicationHiddenSettingAsUser(java.lang.String a0, boolean a1, android.os.UserHandle a2) {
        return base.setApplicationHiddenSettingAsUser(a0, a1, a2);
    }

    @Override
    public boolean getApplicationHiddenSettingAsUser(java.lang.String a0, android.os.UserHandle a1) {
        return base.getApplicationHiddenSettingAsUser(a0, a1);
    }

    // Safe mode is a device-wide answer, read from base on each call.
    @Override
    public boolean isSafeMode() {
        return base.isSafeMode();
    }

    // Listeners registered here are held by base, so removal must reach the same base, which the
    // remove method below does.
    @Override
    public void addOnPermissionsChangeListener(android.content.pm.PackageManager.OnPermissionsChangedListener a0) {
        base.addOnPermissionsChangeListener(a0);
    }

    @Override
    public void removeOnPermissionsChangeListener(android.content.pm.PackageManager.OnPermissionsChangedListener a0) {
        base.removeOnPermissionsChangeListener(a0);
    }

    // The key set lookups by alias or signing key, and the two signed-by checks, all ask base with
    // the KeySet object as received.
    @Override
    public android.content.pm.KeySet getKeySetByAlias(java.lang.String a0, java.lang.String a1) {
        return base.getKeySetByAlias(a0, a1);
    }

    @Override
    public android.content.pm.KeySet getSigningKeySet(java.lang.String a0) {
        return base.getSigningKeySet(a0);
    }

    @Override
    public boolean isSignedBy(java.lang.String a0, android.content.pm.KeySet a1) {
        return base.isSignedBy(a0, a1);
    }

    @Override
    public boolean isSignedByExactly(java.lang.String a0, android.content.pm.KeySet a1) {
        return base.isSignedByExactly(a0, a1);
    }

    @Override
    public boolean isPackageSuspendedForUser(java.lang.String a0, int a1) {
        return base.isPackageSuspendedForUser(a0, a1);
    }

    // Category hint setter; the int hint reaches base unchecked.
    @Override
    public void setApplicationCategoryHint(java.lang.String a0, int a1) {
        base.setApplicationCategoryHint(a0, a1);
    }

    @Override
    public int getMoveStatus(int a0) {
        return base.getMoveStatus(a0);
    }

    // Move callbacks are registered with base along with the Handler it uses to deliver them;
    // unregistering below reaches the same base.
    @Override
    public void registerMoveCallback(android.content.pm.PackageManager.MoveCallback a0, android.os.Handler a1) {
        base.registerMoveCallback(a0, a1);
    }

    @Override
    public void unregisterMoveCallback(android.content.pm.PackageManager.MoveCallback a0) {
        base.unregisterMoveCallback(a0);
    }

    // Package and primary storage moves take VolumeInfo targets and return base's int; the volume
    // lists are base's own list objects.
    @Override
    public int movePackage(java.lang.String a0, android.os.storage.VolumeInfo a1) {
        return base.movePackage(a0, a1);
    }

    @Override
    public android.os.storage.VolumeInfo getPackageCurrentVolume(android.content.pm.ApplicationInfo a0) {
        return base.getPackageCurrentVolume(a0);
    }

    @Override
    public java.util.List<android.os.storage.VolumeInfo> getPackageCandidateVolumes(android.content.pm.ApplicationInfo a0) {
        return base.getPackageCandidateVolumes(a0);
    }

    @Override
    public int movePrimaryStorage(android.os.storage.VolumeInfo a0) {
        return base.movePrimaryStorage(a0);
    }

    @Override
    public android.os.storage.VolumeInfo getPrimaryStorageCurrentVolume() {
        return base.getPrimaryStorageCurrentVolume();
    }

    @Override
    public java.util.List<android.os.storage.VolumeInfo> getPrimaryStorageCandidateVolumes() {
        return base.getPrimaryStorageCandidateVolumes();
    }

    // The verifier identity, the upgrade flag and the installer are plain reads from base.
    @Override
    public android.content.pm.VerifierDeviceIdentity getVerifierDeviceIdentity() {
        return base.getVerifierDeviceIdentity();
    }

    @Override
    public boolean isUpgrade() {
        return base.isUpgrade();
    }

    @Override
    public android.content.pm.PackageInstaller getPackageInstaller() {
        return base.getPackageInstaller();
    }

    // Cross-profile filters take the filter and three ints in the order received; clearing takes
    // one int.
    @Override
    public void addCrossProfileIntentFilter(android.content.IntentFilter a0, int a1, int a2, int a3) {
        base.addCrossProfileIntentFilter(a0, a1, a2, a3);
    }

    @Override
    public void clearCrossProfileIntentFilters(int a0) {
        base.clearCrossProfileIntentFilters(a0);
    }

    // The item icon loaders, badged and unbadged, pass both info objects to base and return its
    // Drawable.
    @Override
    public android.graphics.drawable.Drawable loadItemIcon(android.content.pm.PackageItemInfo a0, android.content.pm.ApplicationInfo a1) {
        return base.loadItemIcon(a0, a1);
    }

    @Override
    public android.graphics.drawable.Drawable loadUnbadgedItemIcon(android.content.pm.PackageItemInfo a0, android.content.pm.ApplicationInfo a1) {
        return base.loadUnbadgedItemIcon(a0, a1);
    }

    // The availability, install-reason and install-request checks each forward their inputs and
    // return base's answer unchanged.
    @Override
    public boolean isPackageAvailable(java.lang.String a0) {
        return base.isPackageAvailable(a0);
    }

    @Override
    public int getInstallReason(java.lang.String a0, android.os.UserHandle a1) {
        return base.getInstallReason(a0, a1);
    }

    @Override
    public boolean canRequestPackageInstalls() {
        return base.canRequestPackageInstalls();
    }

    // The instant app resolver and installer components are read from base; either may be null
    // when base returns null.
    @Override
    public android.content.ComponentName getInstantAppResolverSettingsComponent() {
        return base.getInstantAppResolverSettingsComponent();
    }

    @Override
    public android.content.ComponentName getInstantAppInstallerComponent() {
        return base.getInstantAppInstallerComponent();
    }

    // Android id for an instant app, by package name and UserHandle, straight from base.
    @Override
    public java.lang.String getInstantAppAndroidId(java.lang.String a0, android.os.UserHandle a1) {
        return base.getInstantAppAndroidId(a0, a1);
    }

    // Last override: the dex path and callback go to base, and this method returns once base
    // returns, without waiting for the callback.
    @Override
    public void registerDexModule(java.lang.String a0, android.content.pm.PackageManager.DexModuleRegisterCallback a1) {
        base.registerDexModule(a0, a1);
    }

}
