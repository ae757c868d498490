/*
 * Empty final class with no fields, methods or behavior.
 */
package com.welvovel;

public final class WelvovelApplication_ComponentTreeDeps {
}
