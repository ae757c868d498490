/*
 * Converts workout sets between the server's select and upsert DTOs and the local
 * WorkoutSessionSet entity, one at a time or as lists. The list overloads keep the input order and
 * delegate each element, so a null list gives null and a null element gives a null entry. Creation
 * times cross through the shared instantMapper, and the set's order changes width between the
 * entity and the upsert DTO's Short. The owning session goes outward only, as an IdDTO in
 * toUpsertDTO. Entities built from DTOs are new and unlinked.
 */
package com.example.core.serverapi.mapping;

import com.example.core.serverapi.dtos.IdDTO;
import com.example.core.serverapi.dtos.SelectWorkoutSetDTO;
import com.example.core.serverapi.dtos.UpsertWorkoutSetDTO;
import com.welvovel.database.entities.WorkoutSessionSet;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.mapstruct.factory.Mappers;

public class WorkoutSetDTOMapperImpl extends WorkoutSetDTOMapper {

    /**
     * The mapper is looked up once per instance and used by every created conversion here.
     */
    private final InstantMapper instantMapper = Mappers.getMapper( InstantMapper.class );

    @Override
    public List<WorkoutSessionSet> fromSelectDTO(List<? extends SelectWorkoutSetDTO> sets) {
        if ( sets == null ) {
            return null;
        }

        List<WorkoutSessionSet> list = new ArrayList<WorkoutSessionSet>( sets.size() );
        for ( SelectWorkoutSetDTO selectWorkoutSetDTO : sets ) {
            list.add( fromSelectDTO( selectWorkoutSetDTO ) );
        }

        return list;
    }

    @Override
    public List<WorkoutSessionSet> fromUpdateDTO(List<? extends UpsertWorkoutSetDTO> sets) {
        if ( sets == null ) {
            return null;
        }

        List<WorkoutSessionSet> list = new ArrayList<WorkoutSessionSet>( sets.size() );
        for ( UpsertWorkoutSetDTO upsertWorkoutSetDTO : sets ) {
            list.add( fromUpdateDTO( upsertWorkoutSetDTO ) );
        }

        return list;
    }

    @Override
    public UpsertWorkoutSetDTO toUpsertDTO(WorkoutSessionSet workoutSet) {
        if ( workoutSet == null ) {
            return null;
        }

        UUID id = null;
        double load = 0.0D;
        int state = 0;
        // order stays null unless the entity has one, so a missing order reaches the DTO as null
        // rather than zero.
        Short order = null;
        boolean workingSet = false;
        String intensityTargetKey = null;
        Double intensityTarget = null;
        String exertionTargetKey = null;
        Double exertionTarget = null;
        Double exertionRatingUser = null;
        String exertionRatingKey = null;
        Double exertionRating = null;
        Integer repCountTarget = null;
        long created = 0L;
        IdDTO workoutSession = null;

        id = workoutSet.getServerId();
        state = workoutSet.getState();
        intensityTargetKey = workoutSet.getIntensityTargetKey();
        intensityTarget = workoutSet.getIntensityTarget();
        exertionTargetKey = workoutSet.getExertionTargetKey();
        exertionTarget = workoutSet.getExertionTarget();
        exertionRatingUser = workoutSet.getExertionRatingUser();
        exertionRatingKey = workoutSet.getExertionRatingKey();
        exertionRating = workoutSet.getExertionRating();
        repCountTarget = workoutSet.getRepCountTarget();
        created = instantMapper.instantToLong( workoutSet.getCreated() );
        load = workoutSet.getLoad();
        if ( workoutSet.getOrder() != null ) {
            // The order is unboxed to int and then narrowed to 16 bits for the Short field, so
            // 70000 would become 4464 (70000 - 65536).
            order = (short) ( (int) workoutSet.getOrder() );
        }
        workingSet = workoutSet.isWorkingSet();
        // The inherited toIdDTO helper reduces the owning session to an IdDTO, which becomes the
        // last constructor argument.
        workoutSession = toIdDTO( workoutSet.getWorkoutSession() );

        // Arguments are matched by position, and several neighbouring ones share a type (String
        // keys, Double targets and ratings), so a swap compiles without error.
        UpsertWorkoutSetDTO upsertWorkoutSetDTO = new UpsertWorkoutSetDTO( id, load, state, order, workingSet, intensityTargetKey, intensityTarget, exertionTargetKey, exertionTarget, exertionRatingUser, exertionRatingKey, exertionRating, repCountTarget, created, workoutSession );

        return upsertWorkoutSetDTO;
    }

    @Override
    public List<UpsertWorkoutSetDTO> toUpsertDTO(List<? extends WorkoutSessionSet> workoutSets) {
        if ( workoutSets == null ) {
            return null;
        }

        List<UpsertWorkoutSetDTO> list = new ArrayList<UpsertWorkoutSetDTO>( workoutSets.size() );
        for ( WorkoutSessionSet workoutSessionSet : workoutSets ) {
            list.add( toUpsertDTO( workoutSessionSet ) );
        }

        return list;
    }

    @Override
    public WorkoutSessionSet fromSelectDTO(SelectWorkoutSetDTO workoutSetDTO) {
        if ( workoutSetDTO == null ) {
            return null;
        }

        WorkoutSessionSet workoutSessionSet = new WorkoutSessionSet();

        workoutSessionSet.setServerId( workoutSetDTO.getId() );
        workoutSessionSet.setDeleted( workoutSetDTO.getDeleted() );
        // The select path also copies the deleted flag and, further down, the tracking source;
        // fromUpdateDTO sets neither.
        workoutSessionSet.setWorkingSet( workoutSetDTO.getWorkingSet() );
        workoutSessionSet.setLoad( workoutSetDTO.getLoad() );
        workoutSessionSet.setOrder( workoutSetDTO.getOrder() );
        workoutSessionSet.setState( workoutSetDTO.getState() );
        workoutSessionSet.setIntensityTargetKey( workoutSetDTO.getIntensityTargetKey() );
        workoutSessionSet.setIntensityTarget( workoutSetDTO.getIntensityTarget() );
        workoutSessionSet.setExertionTargetKey( workoutSetDTO.getExertionTargetKey() );
        workoutSessionSet.setExertionTarget( workoutSetDTO.getExertionTarget() );
        workoutSessionSet.setExertionRatingUser( workoutSetDTO.getExertionRatingUser() );
        workoutSessionSet.setExertionRatingKey( workoutSetDTO.getExertionRatingKey() );
        workoutSessionSet.setExertionRating( workoutSetDTO.getExertionRating() );
        workoutSessionSet.setRepCountTarget( workoutSetDTO.getRepCountTarget() );
        // The DTO's long timestamp becomes the entity's Instant.
        workoutSessionSet.setCreated( instantMapper.longToInstant( workoutSetDTO.getCreated() ) );
        workoutSessionSet.setTrackingSource( workoutSetDTO.getTrackingSource() );

        return workoutSessionSet;
    }

    @Override
    public WorkoutSessionSet fromUpdateDTO(UpsertWorkoutSetDTO workoutSetDTO) {
        if ( workoutSetDTO == null ) {
            return null;
        }

        WorkoutSessionSet workoutSessionSet = new WorkoutSessionSet();

        workoutSessionSet.setServerId( workoutSetDTO.getId() );
        workoutSessionSet.setWorkingSet( workoutSetDTO.getWorkingSet() );
        workoutSessionSet.setLoad( workoutSetDTO.getLoad() );
        // The guard keeps a null Short from being unboxed. The entity keeps its default order, and
        // a present value is widened to int without loss.
        if ( workoutSetDTO.getOrder() != null ) {
            workoutSessionSet.setOrder( workoutSetDTO.getOrder().intValue() );
        }
        workoutSessionSet.setState( workoutSetDTO.getState() );
        workoutSessionSet.setIntensityTargetKey( workoutSetDTO.getIntensityTargetKey() );
        workoutSessionSet.setIntensityTarget( workoutSetDTO.getIntensityTarget() );
        workoutSessionSet.setExertionTargetKey( workoutSetDTO.getExertionTargetKey() );
        workoutSessionSet.setExertionTarget( workoutSetDTO.getExertionTarget() );
        workoutSessionSet.setExertionRatingUser( workoutSetDTO.getExertionRatingUser() );
        workoutSessionSet.setExertionRatingKey( workoutSetDTO.getExertionRatingKey() );
        workoutSessionSet.setExertionRating( workoutSetDTO.getExertionRating() );
        workoutSessionSet.setRepCountTarget( workoutSetDTO.getRepCountTarget() );
        workoutSessionSet.setCreated( instantMapper.longToInstant( workoutSetDTO.getCreated() ) );

        return workoutSessionSet;
    }
}
