/*
 * Forbids any permission missing from a replaceable set; both methods synchronize on the instance,
 * so a lookup sees the latest set assigned.
 */
package io.appmetrica.analytics.remotepermissions.impl;

import io.appmetrica.analytics.coreapi.internal.permission.PermissionStrategy;

import java.util.Set;

import x7.r0_2;

public final class RemotePermissionStrategy implements PermissionStrategy {
    public Set<String> permissions = r0_2.e();

    public RemotePermissionStrategy() {
    }

    public final synchronized void setPermissions(Set<String> set) {
        this.permissions = set;
    }

    @Override
    public final synchronized boolean forbidUsePermission(String str) {
        // For example, with the set {A}, A is allowed and B is forbidden.
        return !this.permissions.contains(str);
    }
}
