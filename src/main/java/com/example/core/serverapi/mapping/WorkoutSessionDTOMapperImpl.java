/*
 * Converts workout sessions between the server's select and upsert DTOs and the local
 * WorkoutSession entity, one at a time or as lists. The list overloads keep the input order and
 * delegate each element, so a null list gives null and a null element gives a null entry. Creation
 * times move through the shared instantMapper, as Instant on the entity and long in the DTOs. The
 * session summary goes outward only, as an IdKeyDTO reference, and entities built from DTOs have
 * no summary attached.
 */
package com.example.core.serverapi.mapping;

import com.example.core.serverapi.dtos.IdKeyDTO;
import com.example.core.serverapi.dtos.SelectWorkoutSessionDTO;
import com.example.core.serverapi.dtos.UpsertWorkoutSessionDTO;
import com.welvovel.database.entities.WorkoutSession;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.mapstruct.factory.Mappers;

public class WorkoutSessionDTOMapperImpl extends WorkoutSessionDTOMapper {

    /**
     * The mapper is looked up once per instance and used by all three single-item conversions.
     */
    private final InstantMapper instantMapper = Mappers.getMapper( InstantMapper.class );

    @Override
    public List<WorkoutSession> fromSelectDTO(List<? extends SelectWorkoutSessionDTO> workouts) {
        if ( workouts == null ) {
            return null;
        }

        List<WorkoutSession> list = new ArrayList<WorkoutSession>( workouts.size() );
        for ( SelectWorkoutSessionDTO selectWorkoutSessionDTO : workouts ) {
            list.add( fromSelectDTO( selectWorkoutSessionDTO ) );
        }

        return list;
    }

    @Override
    public WorkoutSession fromUpdateDTO(UpsertWorkoutSessionDTO workoutDTO) {
        if ( workoutDTO == null ) {
            return null;
        }

        WorkoutSession workoutSession = new WorkoutSession();

        // The update path leaves the deleted flag and the summary link at the entity's defaults.
        workoutSession.setServerId( workoutDTO.getId() );
        workoutSession.setDuration( workoutDTO.getDuration() );
        workoutSession.setValue( workoutDTO.getValue() );
        workoutSession.setValueUser( workoutDTO.getValueUser() );
        workoutSession.setTrend( workoutDTO.getTrend() );
        workoutSession.setGoal( workoutDTO.getGoal() );
        workoutSession.setOrder( workoutDTO.getOrder() );
        workoutSession.setNote( workoutDTO.getNote() );
        workoutSession.setState( workoutDTO.getState() );
        workoutSession.setWorkoutId( workoutDTO.getWorkoutId() );
        // The DTO's long timestamp becomes the entity's Instant.
        workoutSession.setCreated( instantMapper.longToInstant( workoutDTO.getCreated() ) );

        return workoutSession;
    }

    @Override
    public List<WorkoutSession> fromUpdateDTO(List<? extends UpsertWorkoutSessionDTO> workouts) {
        if ( workouts == null ) {
            return null;
        }

        List<WorkoutSession> list = new ArrayList<WorkoutSession>( workouts.size() );
        for ( UpsertWorkoutSessionDTO upsertWorkoutSessionDTO : workouts ) {
            list.add( fromUpdateDTO( upsertWorkoutSessionDTO ) );
        }

        return list;
    }

    @Override
    public UpsertWorkoutSessionDTO toUpsertDTO(WorkoutSession workout) {
        if ( workout == null ) {
            return null;
        }

        UUID id = null;
        double duration = 0.0D;
        double value = 0.0D;
        double valueUser = 0.0D;
        double trend = 0.0D;
        int order = 0;
        int state = 0;
        long created = 0L;
        String goal = null;
        String note = null;
        UUID workoutId = null;
        IdKeyDTO smry = null;

        id = workout.getServerId();
        state = workout.getState();
        // The entity's Instant is turned into the DTO's long.
        created = instantMapper.instantToLong( workout.getCreated() );
        duration = workout.getDuration();
        value = workout.getValue();
        valueUser = workout.getValueUser();
        trend = workout.getTrend();
        order = workout.getOrder();
        goal = workout.getGoal();
        note = workout.getNote();
        workoutId = workout.getWorkoutId();
        // The inherited summary helper reduces the linked summary to an IdKeyDTO, which becomes
        // the last constructor argument.
        smry = summary( workout.getWorkoutSummary() );

        // The constructor order differs from the order the fields are read: state and created come
        // after workoutId. Keep the positions in step with UpsertWorkoutSessionDTO when editing.
        UpsertWorkoutSessionDTO upsertWorkoutSessionDTO = new UpsertWorkoutSessionDTO( id, duration, value, valueUser, trend, order, goal, note, workoutId, state, created, smry );

        return upsertWorkoutSessionDTO;
    }

    @Override
    public List<UpsertWorkoutSessionDTO> toUpsertDTO(List<? extends WorkoutSession> workouts) {
        if ( workouts == null ) {
            return null;
        }

        List<UpsertWorkoutSessionDTO> list = new ArrayList<UpsertWorkoutSessionDTO>( workouts.size() );
        for ( WorkoutSession workoutSession : workouts ) {
            list.add( toUpsertDTO( workoutSession ) );
        }

        return list;
    }

    @Override
    public WorkoutSession fromSelectDTO(SelectWorkoutSessionDTO workoutDTO) {
        if ( workoutDTO == null ) {
            return null;
        }

        WorkoutSession workoutSession = new WorkoutSession();

        workoutSession.setServerId( workoutDTO.getId() );
        // Only the select path copies the deleted flag.
        workoutSession.setDeleted( workoutDTO.getDeleted() );
        workoutSession.setValue( workoutDTO.getValue() );
        workoutSession.setValueUser( workoutDTO.getValueUser() );
        workoutSession.setTrend( workoutDTO.getTrend() );
        workoutSession.setGoal( workoutDTO.getGoal() );
        workoutSession.setOrder( workoutDTO.getOrder() );
        workoutSession.setNote( workoutDTO.getNote() );
        workoutSession.setState( workoutDTO.getState() );
        workoutSession.setWorkoutId( workoutDTO.getWorkoutId() );
        workoutSession.setCreated( instantMapper.longToInstant( workoutDTO.getCreated() ) );

        return workoutSession;
    }
}
