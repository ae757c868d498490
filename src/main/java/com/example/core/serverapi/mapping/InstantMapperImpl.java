/*
 * Concrete InstantMapper with no members of its own; all conversion behavior comes from the parent
 * class.
 */
package com.example.core.serverapi.mapping;

public class InstantMapperImpl extends InstantMapper {

}
