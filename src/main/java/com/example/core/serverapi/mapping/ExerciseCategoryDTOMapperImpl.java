/*
 * Turns one SelectExerciseCategoryDTO into a new ExerciseCategory entity by copying each field,
 * and returns null for a null DTO.
 */
package com.example.core.serverapi.mapping;

import com.example.core.serverapi.dtos.SelectExerciseCategoryDTO;
import com.welvovel.database.entities.ExerciseCategory;

public class ExerciseCategoryDTOMapperImpl implements ExerciseCategoryDTOMapper {

    @Override
    public ExerciseCategory fromDTO(SelectExerciseCategoryDTO dto) {
        if ( dto == null ) {
            return null;
        }

        ExerciseCategory exerciseCategory = new ExerciseCategory();

        // The server's id is kept as serverId. The remaining fields, including the minimum app and
        // firmware version values, are copied unchanged, with no check or conversion.
        exerciseCategory.setServerId( dto.getId() );
        exerciseCategory.setKey( dto.getKey() );
        exerciseCategory.setName( dto.getName() );
        exerciseCategory.setDetail( dto.getDetail() );
        exerciseCategory.setType( dto.getType() );
        exerciseCategory.setRm1Coefficient( dto.getRm1Coefficient() );
        exerciseCategory.setDeprecated( dto.getDeprecated() );
        exerciseCategory.setMinAppVersionIos( dto.getMinAppVersionIos() );
        exerciseCategory.setMinAppVersionAndroid( dto.getMinAppVersionAndroid() );
        exerciseCategory.setMinFirmwareApiVersion( dto.getMinFirmwareApiVersion() );

        return exerciseCategory;
    }
}
