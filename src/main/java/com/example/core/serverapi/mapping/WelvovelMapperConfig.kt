/*
 * Shared MapStruct configuration that sets the Spring component model for mappers naming it as
 * their config.
 */
package com.example.core.serverapi.mapping

import org.mapstruct.MapperConfig
import org.mapstruct.MappingConstants

@MapperConfig(
    componentModel = MappingConstants.ComponentModel.SPRING
)
interface WelvovelMapperConfig
