package com.welvovel.database

/**
 * This interface provides the ability to copy any Database Entity that implements it.
 */
interface DatabaseEntityCopyable<T> {
    /**
     * Returns a copy of this Object
     */
    fun objectCopy(): T
}
