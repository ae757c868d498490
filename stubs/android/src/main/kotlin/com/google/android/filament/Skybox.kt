/*
 * Stand-in for Filament's com.google.android.filament.Skybox (Filament is served by no registry). The app only ever
 * sets no skybox (Scene.setSkybox(null)), so it has no members.
 */
package com.google.android.filament

class Skybox private constructor()
