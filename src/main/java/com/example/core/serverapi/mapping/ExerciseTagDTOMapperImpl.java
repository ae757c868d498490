/*
 * Builds ExerciseTag entities from server SelectExerciseTagDTOs field by field, with null in
 * giving null out. The list overload takes entities, not DTOs, and copies them into a new list.
 */
package com.example.core.serverapi.mapping;

import com.example.core.serverapi.dtos.SelectExerciseTagDTO;
import com.welvovel.database.entities.ExerciseTag;

import java.util.ArrayList;
import java.util.List;

public class ExerciseTagDTOMapperImpl implements ExerciseTagDTOMapper {

    @Override
    public ExerciseTag fromDTO(SelectExerciseTagDTO dto) {
        if ( dto == null ) {
            return null;
        }

        ExerciseTag exerciseTag = new ExerciseTag();

        // The server id goes to serverId. Order, visibility, filter and version fields are copied
        // unchanged.
        exerciseTag.setServerId( dto.getId() );
        exerciseTag.setDeleted( dto.getDeleted() );
        exerciseTag.setOrder( dto.getOrder() );
        exerciseTag.setKey( dto.getKey() );
        exerciseTag.setGroupKey( dto.getGroupKey() );
        exerciseTag.setAdjustable( dto.getAdjustable() );
        exerciseTag.setFilterable( dto.getFilterable() );
        exerciseTag.setVisible( dto.getVisible() );
        exerciseTag.setDeprecated( dto.getDeprecated() );
        exerciseTag.setMinAppVersionIos( dto.getMinAppVersionIos() );
        exerciseTag.setMinAppVersionAndroid( dto.getMinAppVersionAndroid() );
        exerciseTag.setMinFirmwareApiVersion( dto.getMinFirmwareApiVersion() );

        return exerciseTag;
    }

    @Override
    public List<ExerciseTag> fromDTO(List<ExerciseTag> dto) {
        if ( dto == null ) {
            return null;
        }

        List<ExerciseTag> list = new ArrayList<ExerciseTag>( dto.size() );
        for ( ExerciseTag exerciseTag : dto ) {
            // Elements are added as they are, not converted. The result is a new list holding the
            // same ExerciseTag objects, so changing one entity shows through both lists, while
            // adding or removing entries affects only one list.
            list.add( exerciseTag );
        }

        return list;
    }
}
