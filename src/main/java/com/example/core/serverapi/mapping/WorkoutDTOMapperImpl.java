/*
 * Converts Workout entities to and from the server's select and upsert DTOs. Timestamps move
 * between the DTOs' numeric form and the entity's Instant form through one shared InstantMapper.
 * Incoming DTOs become new entities with scalar fields and dates. An outgoing entity becomes an
 * UpsertWorkoutDTO that also carries the owner as an IdDTO and the participants as a list of
 * IdDTOs, built by the inherited owner and participant methods. List overloads keep the input
 * order and delegate per element.
 */
package com.example.core.serverapi.mapping;

import com.example.core.serverapi.dtos.IdDTO;
import com.example.core.serverapi.dtos.SelectWorkoutDTO;
import com.example.core.serverapi.dtos.UpsertWorkoutDTO;
import com.welvovel.database.entities.User;
import com.welvovel.database.entities.Workout;

import io.objectbox.relation.ToMany;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.mapstruct.factory.Mappers;

public class WorkoutDTOMapperImpl extends WorkoutDTOMapper {

    /**
     * Obtained once through MapStruct's Mappers factory, which loads the InstantMapper
     * implementation class. Every date conversion in this class goes through this one instance.
     */
    private final InstantMapper instantMapper = Mappers.getMapper(InstantMapper.class);

    @Override
    public List<Workout> fromSelectDTO(List<? extends SelectWorkoutDTO> workoutDTO) {
        // A null list gives null, and a null element gives a null entry.
        if ( workoutDTO == null ) {
            return null;
        }

        List<Workout> list = new ArrayList<Workout>( workoutDTO.size() );
        for ( SelectWorkoutDTO selectWorkoutDTO : workoutDTO ) {
            list.add( fromSelectDTO( selectWorkoutDTO ) );
        }

        return list;
    }

    @Override
    public List<IdDTO> participants(ToMany<User> toMany) {
        if ( toMany == null ) {
            return null;
        }

        List<IdDTO> list = new ArrayList<IdDTO>( toMany.size() );
        for ( User user : toMany ) {
            list.add( participant( user ) );
        }

        return list;
    }

    @Override
    public List<Workout> fromUpdateDTO(List<? extends UpsertWorkoutDTO> workoutDTO) {
        if ( workoutDTO == null ) {
            return null;
        }

        List<Workout> list = new ArrayList<Workout>( workoutDTO.size() );
        for ( UpsertWorkoutDTO upsertWorkoutDTO : workoutDTO ) {
            list.add( fromUpdateDTO( upsertWorkoutDTO ) );
        }

        return list;
    }

    @Override
    public List<UpsertWorkoutDTO> toUpsertDTO(List<? extends Workout> workout) {
        if ( workout == null ) {
            return null;
        }

        List<UpsertWorkoutDTO> list = new ArrayList<UpsertWorkoutDTO>( workout.size() );
        for ( Workout workout1 : workout ) {
            list.add( toUpsertDTO( workout1 ) );
        }

        return list;
    }

    @Override
    public Workout fromSelectDTO(SelectWorkoutDTO selectWorkoutDTO) {
        if ( selectWorkoutDTO == null ) {
            return null;
        }

        Workout workout = new Workout();

        workout.setServerId( selectWorkoutDTO.getId() );
        workout.setDeleted( selectWorkoutDTO.getDeleted() );
        workout.setAvailableDays( selectWorkoutDTO.getAvailableDays() );
        workout.setName( selectWorkoutDTO.getName() );
        workout.setNote( selectWorkoutDTO.getNote() );
        workout.setDerivedFrom( selectWorkoutDTO.getDerivedFrom() );
        // Both scheduledDate and created are converted with longToInstant. The select path copies
        // state directly, while fromUpdateDTO skips a null state.
        workout.setScheduledDate( instantMapper.longToInstant( selectWorkoutDTO.getScheduledDate() ) );
        workout.setState( selectWorkoutDTO.getState() );
        workout.setCreated( instantMapper.longToInstant( selectWorkoutDTO.getCreated() ) );

        return workout;
    }

    @Override
    public Workout fromUpdateDTO(UpsertWorkoutDTO upsertWorkoutDTO) {
        if ( upsertWorkoutDTO == null ) {
            return null;
        }

        Workout workout = new Workout();

        workout.setServerId( upsertWorkoutDTO.getId() );
        workout.setAvailableDays( upsertWorkoutDTO.getAvailableDays() );
        workout.setName( upsertWorkoutDTO.getName() );
        workout.setNote( upsertWorkoutDTO.getNote() );
        workout.setDerivedFrom( upsertWorkoutDTO.getDerivedFrom() );
        workout.setScheduledDate( instantMapper.longToInstant( upsertWorkoutDTO.getScheduledDate() ) );
        // A null state skips the setter, leaving whatever a new Workout starts with.
        if ( upsertWorkoutDTO.getState() != null ) {
            workout.setState( upsertWorkoutDTO.getState() );
        }
        workout.setCreated( instantMapper.longToInstant( upsertWorkoutDTO.getCreated() ) );

        return workout;
    }

    @Override
    public UpsertWorkoutDTO toUpsertDTO(Workout workout) {
        if ( workout == null ) {
            return null;
        }

        UUID id = null;
        Integer availableDays = null;
        String name = null;
        String note = null;
        Long scheduledDate = null;
        UUID derivedFrom = null;
        Integer state = null;
        long created = 0L;

        id = workout.getServerId();
        availableDays = workout.getAvailableDays();
        name = workout.getName();
        note = workout.getNote();
        scheduledDate = instantMapper.instantToLong( workout.getScheduledDate() );
        derivedFrom = workout.getDerivedFrom();
        state = workout.getState();
        created = instantMapper.instantToLong( workout.getCreated() );

        // owner and participants are the only relations sent; participants goes through the
        // participants list method above.
        IdDTO owner = owner( workout.getOwner() );
        List<IdDTO> participants = participants( workout.getParticipants() );

        // The arguments are positional and follow the constructor: owner and participants come
        // last, after created.
        UpsertWorkoutDTO upsertWorkoutDTO = new UpsertWorkoutDTO( id, availableDays, name, note, scheduledDate, derivedFrom, state, created, owner, participants );

        return upsertWorkoutDTO;
    }
}
