/*
 * A member-free interface used only as a type tag.
 */
package com.example.core.serverapi

interface SelectDTO
