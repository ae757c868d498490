/*
 * Converts WorkoutBlock entities to and from the server's select and upsert DTOs. Incoming DTOs
 * become new entities with only the server id and order, plus the deleted flag on the select path.
 * An outgoing entity becomes an UpsertWorkoutBlockDTO whose workout session and workout item
 * relations are turned into IdDTOs by the inherited session and workoutItem methods. List
 * overloads keep the input order and delegate per element.
 */
package com.example.core.serverapi.mapping;

import com.example.core.serverapi.dtos.IdDTO;
import com.example.core.serverapi.dtos.SelectWorkoutBlockDTO;
import com.example.core.serverapi.dtos.UpsertWorkoutBlockDTO;
import com.welvovel.database.entities.WorkoutBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WorkoutBlockDTOMapperImpl extends WorkoutBlockDTOMapper {

    @Override
    public List<WorkoutBlock> fromSelectDTO(List<? extends SelectWorkoutBlockDTO> workoutBlockDTO) {
        // A null list gives null, and a null element gives a null entry.
        if ( workoutBlockDTO == null ) {
            return null;
        }

        List<WorkoutBlock> list = new ArrayList<WorkoutBlock>( workoutBlockDTO.size() );
        for ( SelectWorkoutBlockDTO selectWorkoutBlockDTO : workoutBlockDTO ) {
            list.add( fromSelectDTO( selectWorkoutBlockDTO ) );
        }

        return list;
    }

    @Override
    public List<WorkoutBlock> fromUpdateDTO(List<? extends UpsertWorkoutBlockDTO> workoutBlockDTO) {
        if ( workoutBlockDTO == null ) {
            return null;
        }

        List<WorkoutBlock> list = new ArrayList<WorkoutBlock>( workoutBlockDTO.size() );
        for ( UpsertWorkoutBlockDTO upsertWorkoutBlockDTO : workoutBlockDTO ) {
            list.add( fromUpdateDTO( upsertWorkoutBlockDTO ) );
        }

        return list;
    }

    @Override
    public List<UpsertWorkoutBlockDTO> toUpsertDTO(List<? extends WorkoutBlock> workoutBlock) {
        if ( workoutBlock == null ) {
            return null;
        }

        // The output list is presized and matches the input order.
        List<UpsertWorkoutBlockDTO> list = new ArrayList<UpsertWorkoutBlockDTO>( workoutBlock.size() );
        for ( WorkoutBlock workoutBlock1 : workoutBlock ) {
            list.add( toUpsertDTO( workoutBlock1 ) );
        }

        return list;
    }

    @Override
    public WorkoutBlock fromSelectDTO(SelectWorkoutBlockDTO selectWorkoutBlockDTO) {
        if ( selectWorkoutBlockDTO == null ) {
            return null;
        }

        WorkoutBlock workoutBlock = new WorkoutBlock();

        // The deleted flag is copied here, which fromUpdateDTO never sets.
        workoutBlock.setServerId( selectWorkoutBlockDTO.getId() );
        workoutBlock.setDeleted( selectWorkoutBlockDTO.getDeleted() );
        workoutBlock.setOrder( selectWorkoutBlockDTO.getOrder() );

        return workoutBlock;
    }

    @Override
    public WorkoutBlock fromUpdateDTO(UpsertWorkoutBlockDTO upsertWorkoutBlockDTO) {
        if ( upsertWorkoutBlockDTO == null ) {
            return null;
        }

        // Relations are not restored on this path; the new block knows only its server id and
        // order.
        WorkoutBlock workoutBlock = new WorkoutBlock();

        workoutBlock.setServerId( upsertWorkoutBlockDTO.getId() );
        workoutBlock.setOrder( upsertWorkoutBlockDTO.getOrder() );

        return workoutBlock;
    }

    @Override
    public UpsertWorkoutBlockDTO toUpsertDTO(WorkoutBlock workoutBlock) {
        if ( workoutBlock == null ) {
            return null;
        }

        UUID id = null;
        int order = 0;

        id = workoutBlock.getServerId();
        order = workoutBlock.getOrder();

        // session and workoutItem are resolved in this order, but the constructor takes
        // workoutItem before session. Swapping the arguments would put each id in the other's
        // field.
        IdDTO session = session( workoutBlock.getWorkoutSession() );
        IdDTO workoutItem = workoutItem( workoutBlock.getWorkoutItem() );

        UpsertWorkoutBlockDTO upsertWorkoutBlockDTO = new UpsertWorkoutBlockDTO( id, order, workoutItem, session );

        return upsertWorkoutBlockDTO;
    }
}
