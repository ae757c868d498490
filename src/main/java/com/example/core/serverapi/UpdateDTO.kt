/*
 * Declares UpdateDTO, an empty interface that carries no members of its own.
 */
package com.example.core.serverapi

interface UpdateDTO
