/*
 * Converts workout items between the server's select and upsert DTOs and the local WorkoutItem
 * entity, one at a time or as lists. Each list method walks its input in order and hands every
 * element to the single-item overload, so a null list gives null and a null element gives a null
 * entry. Entities built from DTOs are always new objects holding only scalar fields. Links to the
 * exercise and workout go outward only, as IdDTO references in toUpsertDTO.
 */
package com.example.core.serverapi.mapping;

import com.example.core.serverapi.dtos.IdDTO;
import com.example.core.serverapi.dtos.SelectWorkoutItemDTO;
import com.example.core.serverapi.dtos.UpsertWorkoutItemDTO;
import com.welvovel.database.entities.WorkoutItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WorkoutItemDTOMapperImpl extends WorkoutItemDTOMapper {

    @Override
    public List<WorkoutItem> fromSelectDTO(List<? extends SelectWorkoutItemDTO> pblocks) {
        if ( pblocks == null ) {
            return null;
        }

        // The list is sized to the input so it never has to grow; an empty input gives an empty
        // list, not null.
        List<WorkoutItem> list = new ArrayList<WorkoutItem>( pblocks.size() );
        for ( SelectWorkoutItemDTO selectWorkoutItemDTO : pblocks ) {
            list.add( fromSelectDTO( selectWorkoutItemDTO ) );
        }

        return list;
    }

    @Override
    public List<WorkoutItem> fromUpdateDTO(List<? extends UpsertWorkoutItemDTO> pblocks) {
        if ( pblocks == null ) {
            return null;
        }

        List<WorkoutItem> list = new ArrayList<WorkoutItem>( pblocks.size() );
        for ( UpsertWorkoutItemDTO upsertWorkoutItemDTO : pblocks ) {
            list.add( fromUpdateDTO( upsertWorkoutItemDTO ) );
        }

        return list;
    }

    @Override
    public UpsertWorkoutItemDTO toUpsertDTO(WorkoutItem workoutItem) {
        if ( workoutItem == null ) {
            return null;
        }

        UUID id = null;
        String goal = null;
        Integer order = null;
        String note = null;
        IdDTO pblock = null;
        IdDTO exercise = null;

        id = workoutItem.getServerId();
        goal = workoutItem.getGoal();
        // The entity order is cast to int to fill the DTO's Integer order; fromUpdateDTO brings it
        // back through shortValue.
        order = (int) workoutItem.getOrder();
        note = workoutItem.getNote();
        // The inherited exercise and workout helpers reduce each linked entity to an IdDTO. The
        // constructor takes its arguments by position, with the workout reference last.
        exercise = exercise( workoutItem.getExercise() );
        pblock = workout( workoutItem.getWorkout() );

        UpsertWorkoutItemDTO upsertWorkoutItemDTO = new UpsertWorkoutItemDTO( id, goal, order, note, exercise, pblock );

        return upsertWorkoutItemDTO;
    }

    @Override
    public List<UpsertWorkoutItemDTO> toUpsertDTO(List<? extends WorkoutItem> workoutItems) {
        if ( workoutItems == null ) {
            return null;
        }

        List<UpsertWorkoutItemDTO> list = new ArrayList<UpsertWorkoutItemDTO>( workoutItems.size() );
        for ( WorkoutItem workoutItem : workoutItems ) {
            list.add( toUpsertDTO( workoutItem ) );
        }

        return list;
    }

    @Override
    public WorkoutItem fromSelectDTO(SelectWorkoutItemDTO workoutItemDTO) {
        if ( workoutItemDTO == null ) {
            return null;
        }

        WorkoutItem workoutItem = new WorkoutItem();

        workoutItem.setServerId( workoutItemDTO.getId() );
        // Only the select path copies the deleted flag; fromUpdateDTO leaves it at the entity's
        // default.
        workoutItem.setDeleted( workoutItemDTO.getDeleted() );
        workoutItem.setGoal( workoutItemDTO.getGoal() );
        workoutItem.setOrder( workoutItemDTO.getOrder() );
        workoutItem.setNote( workoutItemDTO.getNote() );

        return workoutItem;
    }

    @Override
    public WorkoutItem fromUpdateDTO(UpsertWorkoutItemDTO workoutItemDTO) {
        if ( workoutItemDTO == null ) {
            return null;
        }

        WorkoutItem workoutItem = new WorkoutItem();

        workoutItem.setServerId( workoutItemDTO.getId() );
        workoutItem.setGoal( workoutItemDTO.getGoal() );
        // A null order leaves the entity's default in place instead of unboxing null. A present
        // value is narrowed to 16 bits, so 40000 becomes -25536 (40000 - 65536).
        if ( workoutItemDTO.getOrder() != null ) {
            workoutItem.setOrder( workoutItemDTO.getOrder().shortValue() );
        }
        workoutItem.setNote( workoutItemDTO.getNote() );

        return workoutItem;
    }
}
