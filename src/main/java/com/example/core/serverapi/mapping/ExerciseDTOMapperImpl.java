/*
 * Translates between Exercise entities and the server's exercise DTOs in both directions:
 * SelectExerciseDTO for reads, UpsertExerciseDTO for writes. Each list method presizes an
 * ArrayList and delegates item by item to its single-object overload, so a null list yields null
 * and a null element yields a null entry. The outgoing upsert reuses toTagIds from the parent
 * class to reduce tags to id DTOs.
 */
package com.example.core.serverapi.mapping;

import com.example.core.serverapi.dtos.IdDTO;
import com.example.core.serverapi.dtos.SelectExerciseDTO;
import com.example.core.serverapi.dtos.UpsertExerciseDTO;
import com.welvovel.database.entities.Exercise;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ExerciseDTOMapperImpl extends ExerciseDTOMapper {

    @Override
    public List<Exercise> fromSelectDTO(List<? extends SelectExerciseDTO> dto) {
        if ( dto == null ) {
            return null;
        }

        // Output keeps input order, one Exercise per DTO.
        List<Exercise> list = new ArrayList<Exercise>( dto.size() );
        for ( SelectExerciseDTO selectExerciseDTO : dto ) {
            list.add( fromSelectDTO( selectExerciseDTO ) );
        }

        return list;
    }

    @Override
    public List<Exercise> fromUpdateDTO(List<? extends UpsertExerciseDTO> dto) {
        if ( dto == null ) {
            return null;
        }

        List<Exercise> list = new ArrayList<Exercise>( dto.size() );
        for ( UpsertExerciseDTO upsertExerciseDTO : dto ) {
            list.add( fromUpdateDTO( upsertExerciseDTO ) );
        }

        return list;
    }

    @Override
    public List<UpsertExerciseDTO> toUpsertDTO(List<? extends Exercise> exercise) {
        if ( exercise == null ) {
            return null;
        }

        List<UpsertExerciseDTO> list = new ArrayList<UpsertExerciseDTO>( exercise.size() );
        for ( Exercise exercise1 : exercise ) {
            list.add( toUpsertDTO( exercise1 ) );
        }

        return list;
    }

    @Override
    public Exercise fromSelectDTO(SelectExerciseDTO dto) {
        if ( dto == null ) {
            return null;
        }

        Exercise exercise = new Exercise();

        // Select mapping copies the full server state, including deleted, deprecated, favorite and
        // the numeric fields distanceThreshold and rm1Coefficient.
        exercise.setServerId( dto.getId() );
        exercise.setDeleted( dto.getDeleted() );
        exercise.setKey( dto.getKey() );
        exercise.setDerivedFrom( dto.getDerivedFrom() );
        exercise.setInfo( dto.getInfo() );
        exercise.setAlias( dto.getAlias() );
        exercise.setVideoLink( dto.getVideoLink() );
        exercise.setVariation( dto.getVariation() );
        exercise.setFavorite( dto.getFavorite() );
        exercise.setInclinationRejection( dto.getInclinationRejection() );
        exercise.setImpactOptimised( dto.getImpactOptimised() );
        exercise.setShowTrajectory( dto.getShowTrajectory() );
        exercise.setDistanceThreshold( dto.getDistanceThreshold() );
        exercise.setRm1Coefficient( dto.getRm1Coefficient() );
        exercise.setDeprecated( dto.getDeprecated() );

        return exercise;
    }

    @Override
    public Exercise fromUpdateDTO(UpsertExerciseDTO dto) {
        if ( dto == null ) {
            return null;
        }

        Exercise exercise = new Exercise();

        // Update mapping fills only the fields listed here. Deleted, key, tags and the numeric
        // fields keep whatever a new Exercise starts with.
        exercise.setServerId( dto.getId() );
        exercise.setDerivedFrom( dto.getDerivedFrom() );
        exercise.setInfo( dto.getInfo() );
        exercise.setAlias( dto.getAlias() );
        exercise.setVideoLink( dto.getVideoLink() );
        exercise.setVariation( dto.getVariation() );
        // favorite is set only when present, so a missing value leaves the new entity's default
        // instead of passing null to the setter.
        if ( dto.getFavorite() != null ) {
            exercise.setFavorite( dto.getFavorite() );
        }

        return exercise;
    }

    @Override
    public UpsertExerciseDTO toUpsertDTO(Exercise exercise) {
        if ( exercise == null ) {
            return null;
        }

        // Values are gathered into locals first because UpsertExerciseDTO is built through its
        // constructor, not through setters.
        UUID id = null;
        UUID derivedFrom = null;
        String videoLink = null;
        Boolean favorite = null;
        String info = null;
        String variation = null;
        String alias = null;
        List<IdDTO> tags = null;

        id = exercise.getServerId();
        derivedFrom = exercise.getDerivedFrom();
        videoLink = exercise.getVideoLink();
        favorite = exercise.getFavorite();
        info = exercise.getInfo();
        variation = exercise.getVariation();
        alias = exercise.getAlias();
        // Tags leave as id DTOs only; fromUpdateDTO does not map them back in.
        tags = toTagIds( exercise.getTags() );

        // Arguments are positional: id, derivedFrom, videoLink, favorite, info, variation, alias,
        // tags. Several of these are Strings, so a change to the constructor's order would still
        // compile but would place values in the wrong fields.
        UpsertExerciseDTO upsertExerciseDTO = new UpsertExerciseDTO( id, derivedFrom, videoLink, favorite, info, variation, alias, tags );

        return upsertExerciseDTO;
    }
}
