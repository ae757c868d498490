/*
 * Turns workout summary DTOs from the server into WorkoutSummary entities, and entities back into
 * upsert DTOs. Each list method walks its input in order and hands every element to the
 * single-item overload of the same name. A null list therefore gives null, and a null element
 * gives a null entry at the same position. The single-item methods copy fields one by one. The
 * incoming id is stored as serverId, which toUpsertDTO reads back as the outgoing id. The
 * relations leave through the inherited exercise and user methods.
 */
package com.example.core.serverapi.mapping;

import com.example.core.serverapi.dtos.IdDTO;
import com.example.core.serverapi.dtos.SelectWorkoutSummaryDTO;
import com.example.core.serverapi.dtos.UpsertWorkoutSummaryDTO;
import com.welvovel.database.entities.WorkoutSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Converts workout summaries. An outgoing summary references its exercise and user by id only, and
 * neither relation is rebuilt on the way in.
 */
public class WorkoutSummaryDTOMapperImpl extends WorkoutSummaryDTOMapper {

    @Override
    public List<WorkoutSummary> fromSelectDTO(List<? extends SelectWorkoutSummaryDTO> workoutSummaryDTO) {
        if ( workoutSummaryDTO == null ) {
            return null;
        }

        // The list is sized to the input up front; an empty input gives an empty list, not null.
        List<WorkoutSummary> list = new ArrayList<WorkoutSummary>( workoutSummaryDTO.size() );
        for ( SelectWorkoutSummaryDTO selectWorkoutSummaryDTO : workoutSummaryDTO ) {
            list.add( fromSelectDTO( selectWorkoutSummaryDTO ) );
        }

        return list;
    }

    @Override
    public List<WorkoutSummary> fromUpdateDTO(List<? extends UpsertWorkoutSummaryDTO> workoutSummaryDTO) {
        if ( workoutSummaryDTO == null ) {
            return null;
        }

        List<WorkoutSummary> list = new ArrayList<WorkoutSummary>( workoutSummaryDTO.size() );
        for ( UpsertWorkoutSummaryDTO upsertWorkoutSummaryDTO : workoutSummaryDTO ) {
            list.add( fromUpdateDTO( upsertWorkoutSummaryDTO ) );
        }

        return list;
    }

    @Override
    public List<UpsertWorkoutSummaryDTO> toUpsertDTO(List<? extends WorkoutSummary> workoutSummary) {
        if ( workoutSummary == null ) {
            return null;
        }

        List<UpsertWorkoutSummaryDTO> list = new ArrayList<UpsertWorkoutSummaryDTO>( workoutSummary.size() );
        for ( WorkoutSummary workoutSummary1 : workoutSummary ) {
            list.add( toUpsertDTO( workoutSummary1 ) );
        }

        return list;
    }

    @Override
    public WorkoutSummary fromSelectDTO(SelectWorkoutSummaryDTO selectWorkoutSummaryDTO) {
        if ( selectWorkoutSummaryDTO == null ) {
            return null;
        }

        WorkoutSummary workoutSummary = new WorkoutSummary();

        // The DTO id goes into serverId rather than a local key, so the server's identity survives
        // a later upsert.
        workoutSummary.setServerId( selectWorkoutSummaryDTO.getId() );
        // Only this path copies the deleted flag; fromUpdateDTO leaves deleted as the new entity
        // has it.
        workoutSummary.setDeleted( selectWorkoutSummaryDTO.getDeleted() );
        workoutSummary.setValue( selectWorkoutSummaryDTO.getValue() );
        workoutSummary.setTrend( selectWorkoutSummaryDTO.getTrend() );
        workoutSummary.setDistanceThreshold( selectWorkoutSummaryDTO.getDistanceThreshold() );

        return workoutSummary;
    }

    @Override
    public WorkoutSummary fromUpdateDTO(UpsertWorkoutSummaryDTO upsertWorkoutSummaryDTO) {
        if ( upsertWorkoutSummaryDTO == null ) {
            return null;
        }

        WorkoutSummary workoutSummary = new WorkoutSummary();

        // Same id-to-serverId mapping as the select path, so a summary sent with toUpsertDTO and
        // read back here keeps its id.
        workoutSummary.setServerId( upsertWorkoutSummaryDTO.getId() );
        workoutSummary.setValue( upsertWorkoutSummaryDTO.getValue() );
        workoutSummary.setTrend( upsertWorkoutSummaryDTO.getTrend() );
        workoutSummary.setDistanceThreshold( upsertWorkoutSummaryDTO.getDistanceThreshold() );

        return workoutSummary;
    }

    @Override
    public UpsertWorkoutSummaryDTO toUpsertDTO(WorkoutSummary workoutSummary) {
        if ( workoutSummary == null ) {
            return null;
        }

        // value and trend are held as primitive doubles while distanceThreshold stays a nullable
        // Double, so only the threshold can travel as null.
        UUID id = null;
        double value = 0.0D;
        double trend = 0.0D;
        Double distanceThreshold = null;

        id = workoutSummary.getServerId();
        value = workoutSummary.getValue();
        trend = workoutSummary.getTrend();
        distanceThreshold = workoutSummary.getDistanceThreshold();

        // The exercise and user are reduced to ids by the helper methods before building the DTO.
        IdDTO exercise = exercise( workoutSummary.getExercise() );
        IdDTO user = user( workoutSummary.getUser() );

        // Constructor order is id, value, trend, distanceThreshold, exercise, user; swapping value
        // and trend would still compile, because both are doubles.
        UpsertWorkoutSummaryDTO upsertWorkoutSummaryDTO = new UpsertWorkoutSummaryDTO( id, value, trend, distanceThreshold, exercise, user );

        return upsertWorkoutSummaryDTO;
    }
}
