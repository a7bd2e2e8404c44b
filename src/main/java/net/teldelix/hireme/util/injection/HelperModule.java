/*
 * Empty injection module that declares no provider methods and contributes no bindings.
 */
package net.teldelix.hireme.util.injection;

@dagger.Module
public class HelperModule {}
