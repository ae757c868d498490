/*
 * The generic contract that the entity mappers extend: T is the synchronizable entity, U is the
 * DTO read from the server, and W is the DTO used to create or update. MapStruct generates the
 * method bodies in each concrete subclass.
 */
package com.example.core.serverapi.mapping

import com.example.core.serverapi.SelectDTO
import com.example.core.serverapi.UpdateDTO
import com.welvovel.database.entities.AbstractSynchronizableEntity
import org.mapstruct.Mapper

@Mapper(componentModel = "spring"
)
abstract class DataSyncDTOMapper<T: AbstractSynchronizableEntity, U: SelectDTO, W: UpdateDTO> {
    abstract fun fromSelectDTO(selectDTO: U) : T
    /**
     * MapStruct generates each list overload by applying the single-element method to every item,
     * so an empty list gives an empty list.
     */
    abstract fun fromSelectDTO(selectDTO: List<U>) : List<T>

    abstract fun fromUpdateDTO(updateDTO: W) : T
    abstract fun fromUpdateDTO(updateDTO: List<W>) : List<T>

    /**
     * Entity to DTO for upload, the reverse of fromUpdateDTO.
     */
    abstract fun toUpsertDTO(domainObject: T) : W

    abstract fun toUpsertDTO(domainObject: List<T>) : List<W>
}
